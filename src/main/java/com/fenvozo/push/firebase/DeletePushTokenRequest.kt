/*
 * Once a preceding step reports success, sends a DELETE for the push token to the recipients
 * endpoint, with the token and service id in the query string. The parsed outcome is only logged.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

class DeletePushTokenRequest : (Result, String?) -> Unit {

    override fun invoke(result: Result, token: String?) {

        // An unsuccessful result sends nothing and reports nothing.
        if (result.isSuccessful) {

            val serverUrl = Constants.get("gateway_url", "https://apis.gateway.example")
            // A successful result must come with a non-null token, or this line throws.
            val pushToken = token!!
            val listener = LogResultListener(pushToken)

            val url = "$serverUrl/mobile-push/v1.0/recipients?game_id=${Constants.get("service_id", "")}&push_token=$pushToken"
            Network.performRequest(
                request = Request(
                    url = url,
                    method = HttpMethod.DELETE,
                    contentType = "application/json"
                ).setModule("PushFirebase").setVersion("2.6.1"),
                listener = ParseResponseListener(listener)
            )
        }
    }

    companion object {

        /**
         * The class holds no state, so one shared instance serves every caller.
         */
        val INSTANCE = DeletePushTokenRequest()
    }
}
