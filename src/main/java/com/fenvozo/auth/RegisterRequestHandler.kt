package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * 로그인 요청 핸들러 (register 계열).
 *
 * 요청 본문에 가입 플래그를 넣어 STOVE 서버에 로그인 요청을 발송한다.
 *
 * # 처리 흐름
 * 1. `regist_flag` 파라미터 설정 (registFlag=true → "1", false → "0")
 * 2. `AuthApi.signIn()` → AccessTokenResultMapper 경유 콜백 전달
 *
 * @property registFlag 회원가입 플래그 (true=가입, false=로그인)
 * @property context 언어 설정 조회 및 요청에 사용되는 Android Context
 * @property url 인증 서버 엔드포인트 URL
 * @property callback 최종 결과 콜백
 */
internal class RegisterRequestHandler(
    private val registFlag: Boolean,
    private val context: Context,
    private val url: String,
    private val callback: Function2<Result, AccessToken?, Unit>
) : Function1<JSONObject, Unit> {

    /**
     * @param requestBody 요청 본문 JSONObject
     */
    override fun invoke(requestBody: JSONObject) {
        // This changes the caller's requestBody in place. regist_flag is sent as the string "1" or
        // "0", and it replaces any earlier value.
        requestBody.putIgnoreException("regist_flag", if (registFlag) "1" else "0")
        val languageCode = Localization.getLanguageString(context)
        // AccessTokenResultMapper turns the sign-in response into the Result and AccessToken pair
        // for callback.
        AuthApi.signIn(
            context, url, requestBody, languageCode,
            AccessTokenResultMapper(callback)
        )
    }
}
