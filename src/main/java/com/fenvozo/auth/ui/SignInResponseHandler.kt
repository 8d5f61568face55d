/*
 * Turns a network sign-in response into a callback that takes a result and a client key. On a
 * successful result, the body is decoded as UTF-8 and parsed as JSON. A return_code of 0 yields
 * success with client_key, and any other code yields a server error that carries return_message.
 * Failed results and JSON errors are reported with an empty key.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class SignInResponseHandler(private val callback: (Result, String) -> Unit) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, data: Response?) {
        var errorResult = result
        if (result.isSuccessful) {
            try {
                data!!.body.toString(Charsets.UTF_8).let {
                    JSONObject(it).let { json ->
                        val returnCode = json.getInt("return_code")
                        // return_message is read before the code is checked, so a body without it
                        // throws JSONException even when return_code is 0.
                        val returnMessage = json.getString("return_message")
                        if (returnCode == 0) {
                            json.getString("client_key").let { clientKey ->
                                callback(Result.successResult, clientKey)
                            }
                        } else {
                            callback(Result.makeServerErrorResult(returnCode, returnMessage), "")
                        }
                    }
                    // Returns here so that the fallback callback below runs only for failed
                    // results or parse errors.
                    return
                }
            } catch (e: JSONException) {
                // Any missing field or malformed body becomes a server error with code -1 and the
                // exception text.
                errorResult = Result.makeServerErrorResult(-1, e.toString())
            }
        }

        callback(errorResult, "")
    }
}
