/*
 * Turns the outcome of a network call into a `Result` for the given callback. A failed transport
 * result is passed on unchanged. A successful one has its body parsed as a JSON envelope whose
 * "code" field decides between success and a server error.
 */
package com.fenvozo.view

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class ServerResponseHandler(private val callback: (Result) -> Unit) :
    (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (result.isSuccessful) {
            try {
                // The body bytes are decoded with the platform default charset before parsing.
                val jsonObject = JSONObject(String(response!!.body))
                val code = jsonObject.getInt("code")
                callback(
                    if (code == 0) {
                        Result.successResult
                    } else {
                        val message = jsonObject.getString("message")
                        Result.makeServerErrorResult(code, message)
                    }
                )
            } catch (exception: JSONException) {
                // A body that is not valid JSON, or that lacks "code" or (for non-zero codes)
                // "message", ends up here as a server error with code -1.
                callback(Result.makeServerErrorResult(-1, exception.toString()))
            }
        } else {
            callback(result)
        }
    }
}
