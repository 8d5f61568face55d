/*
 * Turns a successful network response into a Result by reading return_code and return_message from
 * its UTF-8 JSON body; failed requests pass their result through unchanged.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class JsonResponseParser(private val callback: (Result) -> Unit)
    : Function2<Result, Response?, Unit> {
    override fun invoke(result: Result, response: Response?): Unit = when {
        // A successful result must carry a response, since response!! throws otherwise. Example:
        // return_code 0 gives successResult, 7 gives a server error with code 7 and the message; a
        // missing key or invalid JSON gives code -1.
        result.isSuccessful -> try {
            callback(JSONObject((response!!.body).toString(Charsets.UTF_8)).run {
                val returnCode = getInt("return_code")
                val responseMessage = getString("return_message")
                when (returnCode) {
                    0 -> Result.successResult
                    else -> Result.makeServerErrorResult(returnCode
                            , responseMessage)
                }
            })
        } catch (e: JSONException) {
            callback(Result.makeServerErrorResult(-1, e.toString()))
        }
        else -> callback(result)
    }
}
