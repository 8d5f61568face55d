package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * member_auth 서버에 wakeup 요청
 * @param [context] Context 안드로이드 Context 클래스
 * @param [access_token] 회원 인증 액세스토큰
 * @param [member_no] 회원 번호
 * @param [callback] 요청 결과를 전달받을 콜백
 */
internal class WakeupRequestTask(
    private val context: Context, private val access_token: String?, private val member_no: Long,
    private val callback: (Result) -> Unit
) : () -> Unit {
    /**
     * member_auth 서버에 wakeup 요청처리.
     * 결과는 ServerResponseHandler 를 통해 처리
     */
    override fun invoke() {
        // Endpoint base comes from the gateway_url constant.
        val id_url =
                Constants.get("gateway_url", "https://apis.platform.example")
        val language: String = Localization.getLanguageString(context)
        // Headers carry the access token and language; a null token is passed to buildHeaders as
        // is.
        val headers: Map<String, String> = AccessTokenParser.buildHeaders(context, access_token, language)
        val requestData = JSONObject()
        requestData.putIgnoreException("member_no", member_no)
        requestData.putIgnoreException("market_game_id", Constants.get("market_game_id", ""))
        // The server result passes through ServerResponseHandler, then ResultForwarder4, before
        // reaching callback.
        val response_callback = ResultForwarder4(callback)
        val url = "$id_url/auth/v2/wakeup"
        val httpMethod = HttpMethod.POST
        val requestBody = requestData.toString().toByteArray()
        // Uses the same module and version tags as the whitelist request.
        val request = Request(url, httpMethod, requestBody, "application/json", headers)
                .setModule("MemberAuth")
                .setVersion("2.6.1")
        Network.performRequest(
                request, ServerResponseHandler(response_callback)
        )
    }
}
