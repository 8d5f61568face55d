/*
 * Turns a refresh-token HTTP response into a Result and the token string. The body is read as
 * UTF-8 JSON. A "return_code" of 0 yields "refresh_token". Any other code becomes a server error
 * carrying that code and "return_message". Malformed JSON or a missing field becomes a server
 * error with code -1.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class RefreshTokenCallback(
    private val callback: (Result, String?) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        var r = result
        if (r.isSuccessful) {
            try {
                val responseJson = JSONObject(response!!.body.toString(Charsets.UTF_8))
                val stoveResultCode: Int = responseJson.getInt("return_code")

                if (0 == stoveResultCode) {
                    val refreshToken = responseJson.getString("refresh_token")
                    callback.invoke(Result.successResult, refreshToken)
                    return
                } else {
                    val stoveMessage: String = responseJson.getString("return_message")
                    callback.invoke(Result.makeServerErrorResult(stoveResultCode, stoveMessage), null)
                    return
                }
            } catch (e: JSONException) {
                val exception = "$e"
                // Replacing r makes the final call report the parse failure. For example, a
                // missing "refresh_token" key gives code -1 with the exception text.
                r = Result.makeServerErrorResult(-1, exception)
            }
        }

        // Reached only on a network failure or after a JSONException, because both parsed branches
        // return early.
        callback.invoke(r, null)
    }
}
