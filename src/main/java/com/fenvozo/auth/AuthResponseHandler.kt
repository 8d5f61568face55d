/*
 * Turns a network result and raw response into the caller's (Result, JSONObject?) callback. A
 * successful transport result has its UTF-8 body parsed as JSON, and the "code" field decides the
 * outcome: 0 passes the converted "value" object, 43104 goes through AuthApi's restricted-user
 * handling, and any other code is returned as a parsed error with no payload. Failed transport
 * results and JSON parse failures both end at the fallback call at the bottom with a null payload.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * 서버 응답을 파싱해 결과를 전달한다.
 *
 * @param callback 최종 콜백 (Result, JSONObject?)
 * @param context 에러 처리 시 AuthApi에 전달
 * @param accessToken 제한 사용자 처리 시 AuthApi에 전달
 */
internal class AuthResponseHandler(
    private val callback: Function2<Result, JSONObject?, Unit>,
    private val context: Context,
    private val accessToken: String
) : Function2<Result, Response?, Unit> {

    override fun invoke(result: Result, response: Response?) {
        var finalResult = result
        if (result.isSuccessful) {
            try {
                val body = String(response!!.body, Charsets.UTF_8)
                val jsonResponse = JSONObject(body)
                val code = jsonResponse.getInt("code")
                if (code == 0) {
                    val value = jsonResponse.getJSONObject("value")
                    callback.invoke(Result.successResult, AuthApi.convertResponse(value))
                    return
                }

                val errorResult = AuthApi.parseErrorResult(jsonResponse)

                // errorCode 43104 → RestrictedUserHandler 경유
                if (errorResult.errorCode == 43104) {
                    val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
                    // The callback is not invoked directly on this path; it is wrapped in
                    // MapResultRelay together with the parsed error and handed to AuthApi.
                    AuthApi.handleRestrictedUser(
                        context, gatewayUrl,
                        accessToken, errorResult,
                        MapResultRelay(callback, errorResult)
                    )
                    return
                }

                callback.invoke(errorResult, null)
                return
            } catch (e: JSONException) {
                // A malformed body or a missing "code" or "value" field replaces the successful
                // result with a server error coded -1 that carries the exception text, so the
                // fallback never forwards a success with a null payload.
                finalResult = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        callback.invoke(finalResult, null)
    }
}
