/*
 * Turns a network response into account JSON. Transport failures pass straight through, and a
 * nonzero return_code becomes a server error. Otherwise the body is converted using the stored
 * params.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses the server response and passes on the account info as JSON.
 */
internal class JsonResponseHandler(
    private val callback: (Result, JSONObject?) -> Unit,
    private val params: Map<String, String>
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, null)
            return
        }

        try {
            // The response must be non-null once the result is successful. String(ByteArray)
            // decodes the body with the platform default charset.
            val responseString = String(response!!.body)
            val resp = JSONObject(responseString)
            val returnCode = resp.getInt("return_code")
            val returnMessage = resp.getString("return_message")

            // Example: return_code 0 continues. Any other value, such as 3, ends here with a
            // server error carrying return_message.
            if (returnCode != 0) {
                val rs = Result.makeServerErrorResult(returnCode, returnMessage)
                callback(rs, null)
                return
            }

            val responseMap = AccessTokenParser.convertAccountInfo(resp, params, true)
            callback(Result.successResult, responseMap)

        } catch (e: JSONException) {
            // Malformed JSON or a missing key maps to server error code -1, with the exception
            // text as the message.
            callback(Result.makeServerErrorResult(-1, e.toString()), null)
            return
        }
    }
}
