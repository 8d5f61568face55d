/*
 * Reduces a server response to a single result for the listener, without any payload.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

internal class ServerResultCallback(private val listener: (Result) -> Unit) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        var finalResult = result
        // Success needs body code 0; any other code becomes a server error with the body's
        // message, bad JSON becomes code -1 with the exception text, and transport failures pass
        // through.
        if (result.isSuccessful) {
            try {
                val json = JSONObject(String(response!!.body))
                val code = json.getInt("code")
                val message = json.getString("message")
                finalResult = if (code == 0) Result.successResult else Result.makeServerErrorResult(code, message)
            } catch (exception: JSONException) {
                finalResult = Result.makeServerErrorResult(-1, exception.toString())
            }
        }

        listener(finalResult)
    }
}
