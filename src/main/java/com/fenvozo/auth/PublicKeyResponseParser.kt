/*
 * Parses the public-key HTTP response and hands the client_key string to the callback, or passes
 * an error Result with an empty string.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class PublicKeyResponseParser(
    private val callback: (Result, String) -> Unit,
) : (Result, Response?) -> Unit {
    override fun invoke(
        result: Result,
        response: Response?,
    ) {
        // Reassigned when parsing fails, so the final call reports the JSON error instead of the
        // transport success.
        var result = result
        if (result.isSuccessful) {
            try {
                val jsonString = String(response!!.body, Charsets.UTF_8)
                val json = JSONObject(jsonString)
                val errorCode = json.getInt("return_code")
                val errorMessage = json.getString("return_message")
                // A return_code of 0 means success; any other code becomes a server error carrying
                // return_message.
                if (errorCode == 0) {
                    val client_key = json.getString("client_key")
                    callback.invoke(Result.successResult, client_key)
                    return
                }
                callback.invoke(Result.makeServerErrorResult(errorCode, errorMessage), "")
                return
            } catch (e: JSONException) {
                // Missing fields or malformed JSON map to server error code -1.
                result = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        callback.invoke(result, "")
    }
}
