/*
 * Parses a temp-code response. A return_code of 0 passes success and the tempcode string. Any
 * other return_code passes a server error built from return_code and return_message, with a null
 * code. Transport failures pass through with a null code.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class TempCodeNetworkCallback(
    private val callback: (Result, String?) -> Unit
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, null)
            return
        }

        try {
            // A successful result is assumed to come with a response body.
            val json = JSONObject(String(response!!.body))

            val returnCode = json.getInt("return_code")
            if (returnCode == 0) {
                // If return_code is 0 but tempcode is missing, the catch below reports error -1.
                val tempCode = json.getString("tempcode")
                callback(Result.successResult, tempCode)
            } else {
                val returnMessage = json.getString("return_message")
                callback(Result.makeServerErrorResult(returnCode, returnMessage), null)
            }
        } catch (e: JSONException) {
            // Malformed JSON or a missing field becomes server error -1 with the exception text
            // and no code.
            callback(Result.makeServerErrorResult(-1, e.toString()), null)
        }
    }
}
