/*
 * Turns an HTTP response into a Result from the JSON body's return_code and return_message. Code 0
 * becomes the shared success result, and any other code becomes a server error carrying that code
 * and message. A failed network result passes through unchanged.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class ServerResponseParser constructor(
    private val callback: (Result) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        var finalResult = result
        if (result.isSuccessful) {
            try {
                val responseStr = String(response!!.body, Charsets.UTF_8)
                val json = JSONObject(responseStr)
                val returnCode = json.getInt("return_code")
                val returnMessage = json.getString("return_message")
                if (returnCode == 0) {
                    finalResult = Result.successResult
                } else {
                    finalResult = Result.makeServerErrorResult(returnCode, returnMessage)
                }
            } catch (e: JSONException) {
                // Bad JSON, or a missing return_code or return_message, becomes a server error
                // with code -1 and the exception text.
                finalResult = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        callback(finalResult)
    }
}
