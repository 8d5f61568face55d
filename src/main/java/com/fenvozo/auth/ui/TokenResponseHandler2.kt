/*
 * Turns a token request outcome into a Result and a string map for resultCallback. A failed
 * request passes through with an empty map. Otherwise the body is decoded as UTF-8 JSON and a
 * return code and message are read. Code 0 yields a map holding the raw JSON, the access token and
 * member_no; any other code becomes a server error carrying the server's message.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class TokenResponseHandler2(private val resultCallback: (result: Result, tokenResultMap: Map<String, String>) -> Unit) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            resultCallback(result, emptyMap())
            return
        }

        try {
            val json = JSONObject(String(response!!.body, charset("UTF-8")))

            val successCode = 0
            val returnCode: Int
            val returnMessage: String
            // Two envelope shapes are accepted, and "code"/"message" takes priority over
            // "return_code"/"return_message".
            if (json.has("code")) {
                returnCode = json.getInt("code")
                returnMessage = json.getString("message")
            } else {
                returnCode = json.getInt("return_code")
                returnMessage = json.getString("return_message")
            }

            if (returnCode == successCode) {
                val token = json.getString("access_token")
                val accountInfoJson = json.getJSONObject("account_info")
                val memberNo = accountInfoJson.getString("member_no")
                val resultMap = mapOf(
                    "access_token_result" to json.toString(),
                    "token" to token,
                    "member_no" to memberNo
                )
                resultCallback(Result.successResult, resultMap)
            } else {
                resultCallback(Result.makeServerErrorResult(returnCode, returnMessage), emptyMap())
            }
        } catch (e: JSONException) {
            // Malformed JSON or a missing field, including in the success branch, is reported as
            // server error -1 with the exception text.
            resultCallback(Result.makeServerErrorResult(-1, e.toString()), emptyMap())
        }
    }
}
