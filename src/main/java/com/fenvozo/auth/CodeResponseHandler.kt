/*
 * Turns a network response into one Result. A transport failure passes straight through. Otherwise
 * the JSON body's code decides the outcome: 0 becomes success, and any other code becomes a server
 * error that carries the message.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class CodeResponseHandler(
    private val callback: (Result) -> Unit
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result)
            return
        }

        try {
            // A successful result is assumed to come with a response, and the body bytes are
            // decoded as UTF-8.
            val json = JSONObject(String(response!!.body))

            val result: Result
            val code = json.getInt("code")
            // message is read even when code is 0, so a body without it ends in the catch branch.
            val message = json.getString("message")
            result = if (code != 0) {
                Result.makeServerErrorResult(code, message)
            } else {
                Result.successResult
            }

            callback(result)
        } catch (e: JSONException) {
            // Malformed JSON or a missing key is reported as server error -1 with the exception
            // text.
            callback(Result.makeServerErrorResult(-1, e.toString()))
        }
    }
}
