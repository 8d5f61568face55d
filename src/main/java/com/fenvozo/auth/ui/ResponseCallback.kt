/*
 * Converts a network reply that has code and message fields into a Result for callback. A failed
 * transport Result passes through unchanged. After a successful transport call, code 0 becomes
 * successResult and any other code becomes a server error carrying that code and message. A
 * missing field or a malformed body becomes error -1, with the exception text as the message.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class ResponseCallback(private val callback: (Result) -> Unit) : (Result, Response?) -> Unit {
    override fun invoke(callResult: Result, response: Response?) {
        var ret = callResult
        if (callResult.isSuccessful) {
            try {
                val body = String(response!!.body)
                val json = JSONObject(body)
                val code = json.getInt("code")
                val message = json.getString("message")
                ret = if (code == 0) {
                    Result.successResult
                } else {
                    Result.makeServerErrorResult(code, message)
                }
            } catch (err: JSONException) {
                ret = Result.makeServerErrorResult(-1, err.toString())
            }
        }
        callback.invoke(ret)
    }
}
