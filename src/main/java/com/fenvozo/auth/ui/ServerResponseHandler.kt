/*
 * Turns a network result into a single Result: failures pass through unchanged, and a successful
 * response body is read as UTF-8 JSON for its code and message.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

/**
 * Handles a server response: checks isSuccessful and the JSON response code,
 * then reports success or a server error.
 */
internal class ServerResponseHandler(
    private val callback: (Result) -> Unit
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result)
            return
        }
        try {
            val json = JSONObject(String(response!!.body, Charsets.UTF_8))
            // Bodies without "code" fall back to "response_code" and "response_message".
            val (code, message) = if (json.has("code")) {
                json.getInt("code") to json.getString("message")
            } else {
                json.getInt("response_code") to json.getString("response_message")
            }
            // For example, code 5 with message "x" becomes makeServerErrorResult(5, "x").
            callback(if (code == 0) Result.successResult else Result.makeServerErrorResult(code, message))
        } catch (e: JSONException) {
            // A malformed body is reported as server error -1.
            callback(Result.makeServerErrorResult(-1, e.toString()))
        }
    }
}
