/*
 * Handles a token-endpoint response by parsing the JSON body for access_token and id_token and
 * decoding the ID token's base64url payload to read email. On success it calls back with a success
 * result, the access token and the email. A failed result is passed through with null values, and
 * a JSON parse error becomes server error -1.
 */
package com.fenvozo.auth.google

import android.util.Base64
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class TokenExchangeHandler(private val callback: (Result, String?, String?) -> Unit) :
    (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        var v = result
        if (v.isSuccessful) {
            try {
                val jsonObject = JSONObject(String(response!!.body))
                val accessToken = jsonObject.optString("access_token")
                val idToken = jsonObject.optString("id_token")
                // The JWT payload is the second dot-separated segment
                val body = idToken.split(".").getOrElse(1) { "{}" }
                val json = String(Base64.decode(body, Base64.URL_SAFE))
                val email = JSONObject(json).optString("email")
                callback(Result.successResult, accessToken, email)
                return
            } catch (e: JSONException) {
                // The parse error falls through to the shared failure callback below with null
                // token and email.
                v = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        callback(v, null, null)
    }
}
