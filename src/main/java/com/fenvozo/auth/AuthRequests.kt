/*
 * Builds the standard request headers for auth calls and queries the restriction endpoint for a
 * ban code. The response JSON is reduced to a Result and, on success, a message string.
 */
package com.fenvozo.auth

import android.content.Context
import android.net.Uri
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

internal object AuthRequests {

    /**
     * Builds the headers in insertion order: three fixed entries first, then the optional
     * authorization and language entries.
     */
    fun buildHeaders(context: Context, userToken: String? = null, language: String? = null): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        headers["SDK-Version"] = "2.6.1"
        headers["Game-Version"] = Utils.getAppVersion(context)
        headers["platform-type"] = "MOBILE"

        // A null or empty token adds no authorization header, so the request goes out without one.
        if (userToken != null && userToken.isNotEmpty()) {
            headers["authorization"] = "bearer $userToken"
        }

        // Only null is skipped here; an empty language string is still sent as an empty header
        // value.
        if (language != null) {
            headers["Accept-Language"] = language
        }

        return headers
    }

    fun checkRestriction(serverUrl: String, headers: Map<String, String>, banCode: String, appId: String, language: String, listener: (Result, String?) -> Unit) {
        // The query values are appended through Uri.Builder, which percent-encodes them, to the
        // restriction path under serverUrl.
        val params = Uri.parse("$serverUrl/auth/v4/restrict").buildUpon()
            .appendQueryParameter("ban_cd", banCode)
            .appendQueryParameter("app_id", appId)
            .appendQueryParameter("lang_cd", language)
            .build().toString()

        val mRequest = Request(params, HttpMethod.GET, ByteArray(0), "application/json", headers)
            .setModule("Auth").setVersion("2.6.1")

        // A transport failure is forwarded unchanged with no message; otherwise the body is parsed
        // as JSON.
        Network.performRequest(mRequest) innerLambda@{ result, response ->
            if (!result.isSuccessful) {
                listener(result, null)
                return@innerLambda
            }

            try {
                val root = JSONObject(String(response!!.body))
                val returnCode = root.getInt("return_code")
                // Reading return_message even when return_code is 0 means a body without it fails
                // as a JSON error.
                val returnMessage = root.getString("return_message")

                // Only code 0 counts as success, and the message is read from
                // return_value.message.message; any other code becomes a server error with the
                // server's code and message.
                if (returnCode == 0) {
                    val message = root.getJSONObject("return_value")
                        .getJSONObject("message")
                        .getString("message")
                    listener(Result.successResult, message)
                } else {
                    listener(Result.makeServerErrorResult(returnCode, returnMessage), null)
                }
            } catch (e: JSONException) {
                // Malformed or incomplete JSON is reported as a server error with code -1 and the
                // exception text.
                listener(Result.makeServerErrorResult(-1, e.toString()), null)
            }
        }
    }
}
