/*
 * Reads the body of a successful response as UTF-8 JSON and reports a Result built from
 * return_code and return_message; unsuccessful results go to the callback as they are.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class ServerResponseParser(
        private val callback: (Result) -> Unit) : Function2<Result, Response?, Unit> {
    override fun invoke(result: Result, response: Response?): Unit = when {
        result.isSuccessful -> {
            try {
                // The response must be non-null here. Code 0 maps to successResult and any other
                // code to a server error with that code and message; a missing key or invalid JSON
                // reports code -1 with the exception text.
                val resultObject: Result = JSONObject(response!!.body.toString(Charsets.UTF_8)).run {
                    val returnCode = getInt("return_code")
                    val responseMessage = getString("return_message")
                    when (returnCode) {
                        0 -> Result.successResult
                        else -> Result.makeServerErrorResult(returnCode, responseMessage)
                    }
                }
                callback(resultObject)
            } catch (e: JSONException) {
                callback(Result.makeServerErrorResult(-1, e.toString()))
            }
        }
        else -> callback(result)
    }
}
