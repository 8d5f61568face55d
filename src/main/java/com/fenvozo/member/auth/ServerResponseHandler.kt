/*
 * Reduces a network response to a single Result. A transport failure passes through. Otherwise the
 * body's return_code decides between success and a server error.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class ServerResponseHandler(
    private val callback: (Result) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result)
            return
        }

        try {
            // The response must be non-null on success. The body bytes are decoded with the
            // default charset.
            val responseString = String(response!!.body)
            val resp = JSONObject(responseString)
            val returnCode = resp.getInt("return_code")
            val returnMessage = resp.getString("return_message")

            // Example: return_code 0 gives successResult and ignores return_message. A code of 5
            // gives a server error with code 5 and that message.
            val rs = if (returnCode == 0) {
                Result.successResult
            } else {
                Result.makeServerErrorResult(returnCode, returnMessage)
            }
            callback(rs)

        } catch (e: JSONException) {
            // An unparseable body or a missing key becomes error code -1.
            callback(Result.makeServerErrorResult(-1, e.toString()))
            return
        }
    }
}
