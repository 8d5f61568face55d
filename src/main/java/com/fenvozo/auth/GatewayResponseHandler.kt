/*
 * Parses a gateway response into a Result and converted JSON. Code 0 hands the converted "value"
 * object to the listener, and most other codes become an error parsed from the body. Error 43104
 * is passed on to AuthApi together with the language given at construction.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class GatewayResponseHandler(private val listener: (Result, JSONObject?) -> Unit, private val context: Context, private val mLanguage: String) : Function2<Result, Response?, Unit> {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            listener(result, null)
            return
        }

        try {
            val data = JSONObject(String(response!!.body))
            val code = data.getInt("code")
            // Read only so that a missing "message" field fails as a JSON error
            data.getString("message")

            if (code == 0) {
                // A missing "value" object here throws a JSON error and is reported as code -1.
                listener(Result.successResult, AuthApi.convertResponse(data.getJSONObject("value")))
                return
            }

            val r = AuthApi.parseErrorResult(data)
            // Error 43104 is resolved through a further gateway request before reporting back
            if (r.errorCode == 43104) {
                val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
                // The listener is not called here; MapLoginResultHandler receives both the
                // listener and the original error for the further request.
                AuthApi.handleRestrictedUser(context, gatewayUrl, mLanguage, r, MapLoginResultHandler(listener, r))
                return
            }
            listener(r, null)
        } catch (e: JSONException) {
            // Any JSON parsing failure ends as a server error with code -1 and no data.
            listener(Result.makeServerErrorResult(-1, e.toString()), null)
        }
    }
}
