/*
 * Parses a token response into a result plus a string map for the callback. A successful body with
 * code 0 yields the token data. Any other code is parsed by AuthApi; code 43104 is handed to
 * AuthApi.handleRestriction, and every other code is reported with an empty map.
 */
package com.fenvozo.auth.ui

import android.content.Context

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

/**
 * Handles a token response: reports the token data on success,
 * otherwise the server error.
 */
internal class TokenResponseHandler(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val context: Context,
    private val requestTag: String?
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, emptyMap())
            return
        }
        try {
            val json = JSONObject(String(response!!.body, Charsets.UTF_8))
            // Bodies without "code" use "return_code" instead.
            val returnCode = if (json.has("code")) json.getInt("code") else json.getInt("return_code")
            if (returnCode == 0) {
                val value = json.getJSONObject("value")
                val accessToken = value.getString("access_token")
                val memberNo = value.getJSONObject("member").getString("member_no")
                // "access_token_result" holds the whole value object as JSON text, and the other
                // two keys hold single fields from it.
                callback(Result.successResult, mapOf(
                    "access_token_result" to value.toString(), "token" to accessToken, "member_no" to memberNo)
                )
            } else {
                // Convert the error response; error 43104 needs an extra step before it is reported
                val parsedResult = AuthApi.parseResponse(json)
                if (parsedResult.errorCode == 43104) {
                    val baseUrl = Constants.get("gateway_url", "https://api.gateway.example")
                    // The callback is not called here; the ResultWithUserInfoHandler passed along
                    // receives it together with the parsed result.
                    AuthApi.handleRestriction(context, baseUrl, requestTag, parsedResult, ResultWithUserInfoHandler(callback, parsedResult))
                } else {
                    callback(parsedResult, emptyMap())
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON or a missing field is reported as server error -1 with an empty map.
            callback(Result.makeServerErrorResult(-1, e.toString()), emptyMap())
        }
    }
}
