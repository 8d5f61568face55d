/*
 * Runs after a public key fetch. If the fetch succeeded, it posts a mobile sign-in request whose
 * user id, password and device id are encrypted with that key. Headers from the params map are
 * merged over the default auth headers. The response flows through TokenResponseHandler into
 * LoginResultMapper and then to the callback. A failed key fetch reports an empty map and sends
 * nothing.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONException
import org.json.JSONObject

internal class MobileSignInHandler(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val params: Map<String, Any>?,
    private val userId: String,
    private val password: String,
    private val context: Context,
) : (Result, String) -> Unit {
    override fun invoke(
        keyResult: Result,
        publicKey: String,
    ) {
        if (!keyResult.isSuccessful) {
            callback(keyResult, emptyMap())
        } else {
            val authServerUrl = Constants.get("auth_sign_url", "https://s-api.auth-service.example")

            // Unset constants fall back to empty strings, so the body still carries both fields.
            val clientId = Constants.get("client_id", "")

            val serviceId = Constants.get("service_id", "")

            val requestBody =
                JSONObject().apply {
                    putIgnoreException("client_id", clientId)
                    putIgnoreException("client_key", publicKey)
                    putIgnoreException("service_id", serviceId)
                    putIgnoreException("provider_cd", "SM")
                    // regist_flag is copied only when the key is present, and its value is cast to
                    // String. For example, {"regist_flag": "1"} puts "1" into the body.
                    if (params?.contains("regist_flag") == true) {
                        val flag = params["regist_flag"] as String
                        putIgnoreException("regist_flag", flag)
                    }
                    putIgnoreException(
                        "provider_data",
                        JSONObject().apply {
                            putIgnoreException("user_id", Utils.encrypt(publicKey, userId))
                            putIgnoreException("password", Utils.encrypt(publicKey, password))
                        },
                    )
                    // A malformed gds constant is skipped silently, so gds_info is left out while
                    // the rest of the body is kept.
                    try {
                        val gds = Constants.get("gds", "{}")
                        putIgnoreException("gds_info", JSONObject(gds))
                    } catch (ignore: JSONException) {
                    }
                    putIgnoreException(
                        "device_info",
                        Email.makeDeviceInfo().apply {
                            putIgnoreException("client_did", Utils.encrypt(publicKey, Utils.getDeviceId(context)))
                        },
                    )
                }

            val languageCode = Localization.getLanguageString(context)

            val requestHeader = AuthApi.buildHeaders(context).toMutableMap()

            // A missing or non-Map "header" entry adds nothing. Provided entries replace default
            // headers of the same name.
            val headers = params?.get("header") as? Map<String, String>

            requestHeader.putAll(headers ?: emptyMap())

            // The mapper receives the plain user id and password alongside the callback.
            val resultHandler =
                LoginResultMapper(
                    userId,
                    password,
                    callback,
                )

            val responseHandler =
                TokenResponseHandler(
                    resultHandler,
                    context,
                    languageCode,
                )

            val request =
                Request(
                    "$authServerUrl/sign/v2.0/mobile/signin",
                    HttpMethod.POST,
                    requestBody.toString().toByteArray(),
                    "application/json",
                    requestHeader,
                )
                    .setModule("AuthUI")
                    .setVersion("2.6.1")

            Network.performRequest(request, responseHandler)
        }
    }
}
