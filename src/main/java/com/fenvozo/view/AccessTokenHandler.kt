/*
 * Turns a network reply into an access and refresh token pair for the callback. A successful
 * transport result is parsed as JSON. A return_code of 0 yields both tokens, any other code
 * becomes a server error carrying return_message, and malformed JSON becomes a server error with
 * code -1. A failed transport result is passed on unchanged with null tokens.
 */
package com.fenvozo.view

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

internal class AccessTokenHandler(
    private val callback: (result: Result, accessToken: String?, refreshToken: String?) -> Unit
) : Function2<Result, Response?, Unit> {
    override fun invoke(result: Result, response: Response?) {
        var _result = result
        if (result.isSuccessful) {
            try {
                val message = String(response!!.body)
                val jsonObject = JSONObject(message)

                // Both tokens are read only when return_code is 0, so an error reply needs no
                // token keys.
                val returnCode = jsonObject.getInt("return_code")
                if (returnCode == 0) {
                    val accessToken = jsonObject.getString("access_token")
                    val refreshToken = jsonObject.getString("refresh_token")
                    callback(Result.successResult, accessToken, refreshToken)
                } else {
                    val returnMessage = jsonObject.getString("return_message")
                    callback(Result.makeServerErrorResult(returnCode, returnMessage), null, null)
                }
                // Returning here keeps the shared fallback call below from reporting a second time
                // after a parsed reply.
                return
            } catch (e: JSONException) {
                _result = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        callback(_result, null, null)
    }
}
