/*
 * Receives the Boolean from Firebase's registration sync. True gives the callback success at once
 * with no request; false sends the registration body to the gateway's recipients endpoint as a
 * PUT. The reply goes through ServerResultCallback to PushRegistrationListener, which saves the
 * registration on success before the original callback runs.
 */
package com.fenvozo.push.firebase

import android.content.Context

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

import org.json.JSONObject

class SendRecipientsRequest(

    private val callback: (Result) -> Unit,
    private val serverUrl: String,
    private val accessToken: AccessToken?,
    private val body: JSONObject,
    private val firebase: Firebase,
    private val newMemberNumber: Long,
    private val context: Context

) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {

        if (result) {

            callback(Result.successResult)

        } else {

            // A missing access token leaves the token empty, and then no authorization header is
            // added.
            val token = accessToken?.token ?: ""

            val listener = PushRegistrationListener(firebase, newMemberNumber, body, context, callback)

            val url = "$serverUrl/mobile-push/v1.0/recipients"
            Network.performRequest(
                request = Request(
                    url = url,
                    method = HttpMethod.PUT,
                    body = body.toString().toByteArray(charset = Charsets.UTF_8),
                    contentType = "application/json",
                    headers = mutableMapOf<String, String>().apply {

                        if (token.isNotEmpty()) {
                            put("authorization", "bearer $token")
                        }
                    }
                ).setModule("PushFirebase").setVersion("2.6.1"),
                listener = ServerResultCallback(listener)
            )
        }
    }
}
