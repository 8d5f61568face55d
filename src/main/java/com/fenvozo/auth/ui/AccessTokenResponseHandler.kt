/*
 * Turns an access-token API reply into exactly one outcome for resultCallback. A successful
 * transport result is parsed as JSON, and code 0 sends a success result with the value object as a
 * string under access_token_result. Error 43104 is handed to AuthApi.handleRestriction instead.
 * Every other failure reaches the single callback at the end with an empty map.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class AccessTokenResponseHandler(
    private val resultCallback: (result: Result, params: Map<String, String>) -> Unit,
    private val context: Context,
    private val apiPath: String
) : (Result, Response?) -> Unit {
    override fun invoke(resultFromApi: Result, response: Response?) {
        var result = resultFromApi
        if (result.isSuccessful) {
            try {
                // Reached only when the transport result succeeded, with the response asserted
                // non-null; malformed JSON drops to the catch below.
                val jsonObject = JSONObject(String(response!!.body))

                if (jsonObject.getInt("code") == 0) {
                    val value = jsonObject.getJSONObject("value")

                    resultCallback.invoke(
                        Result.successResult,
                        mapOf("access_token_result" to value.toString())
                    )

                    // Returning skips the final callback, so success is reported only once.
                    return
                } else {
                    result = AuthApi.parseResponse(jsonObject)

                    when (result.errorCode) {
                        43104 -> {
                            val baseUrl = Constants.get("gateway_url", "https://apis.gateway.example")
                            AuthApi.handleRestriction(
                                context, baseUrl, apiPath, result,
                                ResultUserInfoHandler(resultCallback, result)
                            )

                            // The outcome is left to the restriction flow started above, so the
                            // final callback must not also fire.
                            return
                        }
                    }
                }
            } catch (jsonException: JSONException) {
                // A parse failure becomes a server-error result with code -1 carrying the
                // exception text.
                result = Result.makeServerErrorResult(
                    -1,
                    jsonException.toString()
                )
            }
        }

        resultCallback.invoke(result, mapOf())
    }
}
