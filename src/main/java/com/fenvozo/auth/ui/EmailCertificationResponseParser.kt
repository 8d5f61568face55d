/*
 * Turns a network response into an email-certification outcome. A failed request is passed
 * straight on with null values. A JSON body with a nonzero return_code becomes a server error
 * carrying that code and message. Otherwise the callback gets the certified_email flag and the
 * email with a success result.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class EmailCertificationResponseParser(
    private val callback: (Result, Boolean?, String?) -> Unit
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, null, null)
            return
        }

        try {
            // This runs only after a successful result; a malformed body or any missing key throws
            // JSONException, which the catch below handles.
            val message = JSONObject(String(response!!.body))
            val returnCode = message.getInt("return_code")
            val returnMessage = message.getString("return_message")

            if (returnCode != 0) {
                val errorResult = Result.makeServerErrorResult(code = returnCode, message = returnMessage)
                callback(errorResult, null, null)
                return
            }

            val certEmail = message.getBoolean("certified_email")
            val email = message.getString("email")
            callback(Result.successResult, certEmail, email)
        } catch (e: JSONException) {
            // A parse failure is reported as a server error with code -1 and the exception text.
            val errorResult = Result.makeServerErrorResult(code = -1, message = e.toString())
            callback(errorResult, null, null)
        }
    }
}
