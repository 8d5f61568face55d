/*
 * Reduces a response to a single result for the callback, reading return_code and return_message
 * rather than code and message. A transport failure passes through, and code 0 means success. Any
 * other code becomes a server error with that message. Malformed JSON becomes a server error with
 * code -1.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class ReturnCodeResponseParser(
    private val callback: (Result) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result)
            return
        }

        try {
            val jsonString = String(response!!.body, Charsets.UTF_8)
            val json = JSONObject(jsonString)
            val code = json.getInt("return_code")
            val message = json.getString("return_message")

            val finalResult = if (code == 0) {
                Result.successResult
            } else {
                Result.makeServerErrorResult(code, message)
            }
            callback(finalResult)
        } catch (e: JSONException) {
            callback(Result.makeServerErrorResult(-1, e.toString()))
        }
    }
}
