/*
 * Reduces a network response to a single Result for a callback that needs no payload. Transport
 * failures pass through unchanged, and the body's status code decides between success and a server
 * error.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class CodeResponseHandler2(private val onResult: (Result) -> Unit) : Function2<Result, Response?, Unit> {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            onResult(result)
            return
        }

        try {
            // A successful result must come with a non-null response, or the non-null assertion
            // throws.
            val body = JSONObject(String(response!!.body))
            val code: Int
            val message: String
            
            // The response carries either "code"/"message" or "return_code"/"return_message"
            if (body.has("code")) {
                code = body.getInt("code")
                message = body.getString("message")
            } else {
                code = body.getInt("return_code")
                message = body.getString("return_message")
            }

            // For example, code 0 yields the shared success result, while a code of 5 with message
            // "x" yields a server error carrying 5 and "x".
            val r = if (code == 0) Result.successResult else Result.makeServerErrorResult(code, message)
            onResult(r)
        } catch (e: JSONException) {
            // Unparseable JSON or a missing field becomes a server error with code -1.
            onResult(Result.makeServerErrorResult(-1, e.toString()))
        }
    }
}
