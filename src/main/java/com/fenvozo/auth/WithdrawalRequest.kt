/*
 * Sends an empty POST to the platform withdrawal endpoint with the current access token and
 * language in the headers. The response is reduced to a Result and handed to LoginHistoryCleaner,
 * which wraps the caller's listener.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class WithdrawalRequest(private val context: Context, private val listener: (Result) -> Unit) : Function0<Unit> {
    override fun invoke() {
        val url = Constants.get("gateway_url", "https://apis.gateway.example")
        // When there is no stored token, the token is null and buildHeaders leaves out the
        // authorization header.
        val accessToken = Auth.getAccessToken()
        val token = accessToken?.token
        val language = Localization.getLanguageString(context)
        val headers = AuthRequests.buildHeaders(context, token, language)
        val handler = LoginHistoryCleaner(context, listener)
        val endpoint = "$url/member/v2/platform/withdrawal"

        // The request body is an empty byte array, although the content type is declared as JSON.
        val request = Request(endpoint, HttpMethod.POST, byteArrayOf(), "application/json", headers)
            .setModule("Auth")
            .setVersion("2.6.1")

        // Every outcome reaches the handler rather than the listener directly, including transport
        // failures.
        Network.performRequest(request) { result, response ->
            if (!result.isSuccessful) {
                handler(result)
                return@performRequest
            }

            try {
                val root = JSONObject(String(response!!.body))
                val returnCode = root.getInt("return_code")
                val returnMessage = root.getString("return_message")
                // Only return_code 0 is success; for example, code 7 with message "m" becomes a
                // server error with 7 and "m".
                val r = if (returnCode == 0) Result.successResult else Result.makeServerErrorResult(returnCode, returnMessage)
                handler(r)
            } catch (t: JSONException) {
                // A body that fails to parse, or lacks return_code or return_message, becomes a
                // server error with code -1.
                handler(Result.makeServerErrorResult(-1, t.toString()))
            }
        }
    }
}
