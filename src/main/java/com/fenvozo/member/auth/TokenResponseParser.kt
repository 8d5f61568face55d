/*
 * Converts an HTTP response into a Result and, on success, an AccessToken built by
 * AccessTokenParser.convertAccountInfo from the JSON body. The body may report status as
 * code/message or as return_code/return_message. Code 0 yields the success result with the token,
 * and any other code a server error with a null token.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class TokenResponseParser constructor(
    private val callback: (Result, AccessToken?) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        var finalResult = result
        if (result.isSuccessful) {
            try {
                val responseStr = String(response!!.body, Charsets.UTF_8)
                val json = JSONObject(responseStr)
                val returnCode: Int
                val returnMessage: String
                // When code is present, return_code is ignored even if the body also has it.
                if (json.has("code")) {
                    returnCode = json.getInt("code")
                    returnMessage = json.getString("message")
                } else {
                    returnCode = json.getInt("return_code")
                    returnMessage = json.getString("return_message")
                }

                if (returnCode == 0) {
                    val successResult = Result.successResult
                    val accountInfo = AccessTokenParser.convertAccountInfo(json)
                    val accessToken = AccessToken(accountInfo)
                    callback(successResult, accessToken)
                    // These early returns keep the final callback below from running a second
                    // time.
                    return
                } else {
                    callback(Result.makeServerErrorResult(returnCode, returnMessage), null)
                    return

                }
            } catch (e: JSONException) {
                // Parse failures, including a missing message field, become error code -1 and fall
                // through to the single callback below.
                finalResult = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        // Also reached with the original result when the network call itself failed.
        callback(finalResult, null)
    }
}
