/*
 * Interprets a gateway response as either a converted value map or an error for the callback. A
 * transport failure, or malformed JSON as a code -1 server error, reaches the callback directly
 * with a null payload. On a nonzero code the error is parsed from the body. One specific error
 * code is routed to the restricted-user flow instead of the callback.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class GatewayResponseParser(
    private val callback: (Result, JSONObject?) -> Unit,
    private val context: Context,
    private val requestKey: String
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, null)
            return
        }

        try {
            val jsonString = String(response!!.body, Charsets.UTF_8)
            val json = JSONObject(jsonString)
            val code = json.getInt("code")
            // The message is read only so that a body without it fails as a JSONException.
            json.getString("message")

            if (code == 0) {
                val value = json.getJSONObject("value")
                callback(Result.successResult, AuthApi.convertResponse(value))
            } else {
                val errorResult = AuthApi.parseErrorResult(json)
                // For this code the callback is not called here; it is passed, wrapped together
                // with the parsed error, to the restricted-user request.
                if (errorResult.errorCode == 43104) {
                    val baseUrl = Constants.get("gateway_url", "https://api.gateway.example")
                    AuthApi.handleRestrictedUser(
                        context,
                        baseUrl,
                        requestKey,
                        errorResult,
                        UserInfoCallback(callback, errorResult)
                    )
                } else {
                    callback(errorResult, null)
                }
            }
        } catch (e: JSONException) {
            callback(Result.makeServerErrorResult(-1, e.toString()), null)
        }
    }
}
