/*
 * Reads the sign-in page's reply and chooses which result the login activity reports when it is
 * destroyed. Only a close with data is handled. A missing code or state means a cancel or a server
 * error; otherwise the id token is checked and yields a success.
 */
package com.fenvozo.auth.apple

import android.util.Base64
import org.json.JSONObject

class BridgeResultListener(private val activity: AppleLoginActivity) : (String, String?) -> Unit {
    override fun invoke(result: String, data: String?) {
        if ("close" == result && data != null) {
            val json = JSONObject(data)
            val code: String? = json.optString("code")
            val state: String? = json.optString("state")
            val idToken: String? = json.optString("id_token")
            // optString returns an empty string for an absent key, so missing fields fall into
            // this branch.
            if (code.isNullOrEmpty() || state.isNullOrEmpty()) {
                val error: String = json.optString("error")
                if (error == "user_cancelled_authorize") {
                    activity.setCancelAction(CanceledResultAction)
                    activity.finish()
                } else {
                    activity.setCancelAction(ServerErrorResultAction(error))
                    activity.finish()
                }
            } else {
                // The token is a JWT. Its second dot-separated part is the base64url payload that
                // holds the claims, and its sub claim becomes the user id.
                val payload = idToken!!.split(".")[1]
                val string = String(Base64.decode(payload, Base64.URL_SAFE))
                // Only the answer to this login's request is taken: Apple returns its state, and its nonce in the token.
                val claims = JSONObject(string)
                if (state != activity.intent.getStringExtra("login_state_key") || claims.optString("nonce") != activity.intent.getStringExtra("login_nonce_key")) {
                    return
                }
                val userId = claims.optString("sub")
                activity.setCancelAction(SuccessResultAction(userId, idToken))
                activity.finish()
            }
        }
    }
}
