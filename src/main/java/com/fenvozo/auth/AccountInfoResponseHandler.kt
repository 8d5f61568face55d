/*
 * Parses an account-info HTTP response into a Result and JSON for the callback. A network failure
 * is passed on unchanged. A successful body is read as UTF-8 JSON, and its "code" picks one of
 * three paths: success (the "value" object converted by AuthApi.convertResponse), the
 * restricted-user flow for 43104, or a parsed error. Malformed JSON or missing fields become a
 * server error with code -1.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class AccountInfoResponseHandler(
    private val callback: (Result, JSONObject?) -> Unit,
    private val context: Context,
    private val clientId: String
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        // Reassigned on JSONException so that the single fallback call at the end reports the
        // parse error rather than the original success.
        var r = result
        if (r.isSuccessful) {
            try {
                val responseJson = JSONObject(response!!.body.toString(Charsets.UTF_8))
                val stoveResultCode: Int = responseJson.getInt("code")
                if (0 == stoveResultCode) {
                    val accountInfo = responseJson.getJSONObject("value")
                    callback.invoke(Result.successResult, AuthApi.convertResponse(accountInfo))
                } else {
                    val parsedResult = AuthApi.parseErrorResult(responseJson)
                    // Error 43104 goes through handleRestrictedUser before the callback is reached
                    if (43104 == parsedResult.errorCode) {
                        val baseUrl = Constants.get("gateway_url", "https://gateway.example")
                        AuthApi.handleRestrictedUser(
                            context, baseUrl, clientId, parsedResult,
                            MapResultDispatcher(callback, parsedResult)
                        )
                    } else {
                        callback.invoke(parsedResult, null)
                    }
                }
                // Every branch above has already called back or handed off to
                // handleRestrictedUser, so returning here stops a second callback from the last
                // line.
                return
            } catch (e: JSONException) {
                val exception = "$e"
                r = Result.makeServerErrorResult(-1, exception)
            }
        }

        callback.invoke(r, null)
    }
}
