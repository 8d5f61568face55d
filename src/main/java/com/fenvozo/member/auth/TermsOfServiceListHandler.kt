package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

/**
 * Carries service, game, headers, user and provider through the terms-list step so the member auth
 * request reuses them.
 */
class TermsOfServiceListHandler(
    private val callback: (Result, String?) -> Unit, private val tempcode: String, private val context: Context,
    private val service_id: String,                  //!< @param [in] service_id 서비스 아이디
    private val gamecode: Int,                         //!< @param [in] gamecode 게임 코드
    private val additional_headers: Map<String, String>,    //!< @param [in] additional_headers 보조 헤더.
    private val user: User,                  //!< @param [in] user 회원 정보
    private val provider: Provider
) : (Result, List<TermsOfServiceData>) -> Unit {
    /**
     * 결과가 실패면 [tempcode] 와 함께 callback 에 전달하고,
     * 성공이면 받은 약관 목록으로 회원 인증을 요청
     * @param [result] 결과(Result) 전달 받은 오브젝트 [result].
     * @param [list] [TermsOfServiceData] 목록.
     */
    override fun invoke(result: Result, list: List<TermsOfServiceData>) {
        // The tempcode is handed back even on failure.
        if (!result.isSuccessful) {
            callback.invoke(result, tempcode)
        } else {
            // The member auth result goes to RegisterResultHandler2, which receives the same
            // callback and tempcode.
            Auth.requestMemberAuth(
                context, service_id, gamecode,
                additional_headers, list, "", "",
                RegisterResultHandler2(user, context, gamecode, additional_headers, service_id, provider, callback, tempcode)
            )
        }
    }
}
