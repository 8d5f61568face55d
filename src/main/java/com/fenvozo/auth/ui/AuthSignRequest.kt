/*
 * Builds and sends a sign-in request once a public key arrives. A failed key result goes straight
 * to the callback with an empty map. Otherwise the request is built from base headers from AuthApi
 * plus caller headers, and a JSON body in which userIdKey, passwordKey and the device id each pass
 * through Utils.encrypt with the public key. AuthApi.signIn sends it, and LoginResultCallback
 * receives the reply with the same keys and callback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONException
import org.json.JSONObject

internal class AuthSignRequest(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val context: Context,
    private val extraParams: Map<String, Any>?,
    private val userIdKey: String,
    private val passwordKey: String
) : (Result, String) -> Unit {
    override fun invoke(result: Result, publicKey: String) {
        if (!result.isSuccessful) {
            callback(result, emptyMap())
        } else {
            val url = Constants.get("auth_sign_url", "https://sign-api.example")
            val language = Localization.getLanguageString(context)
            // Caller headers come from extraParams["header"]. A missing or non-Map entry makes the
            // safe cast yield null, so only the base headers are sent. Because putAll runs last,
            // caller entries replace base headers of the same name.
            val headers = AuthApi.buildHeaders(context).toMutableMap().apply {
                @Suppress("UNCHECKED_CAST")
                val extra = extraParams?.get("header") as? Map<String, String>
                putAll(extra ?: emptyMap())
            }
            val body = JSONObject().apply {
                putIgnoreException("client_id", Constants.get("market_game_id", ""))
                putIgnoreException("client_key", publicKey)
                putIgnoreException("service_id", Constants.get("service_id", ""))
                putIgnoreException("provider_cd", "SM")
                val providerData = JSONObject().apply {
                    putIgnoreException("user_id", Utils.encrypt(publicKey, userIdKey))
                    putIgnoreException("password", Utils.encrypt(publicKey, passwordKey))
                }
                putIgnoreException("provider_data", providerData)
                // regist_flag is copied only when the key is present, and its value must be a
                // String or the cast throws.
                if (extraParams != null && extraParams.containsKey("regist_flag")) {
                    putIgnoreException("regist_flag", extraParams["regist_flag"] as String)
                }
                // A gds constant that is not valid JSON is skipped, leaving gds_info out of the
                // body. The default "{}" yields an empty object.
                try {
                    val type = Constants.get("gds", "{}")
                    putIgnoreException("gds_info", JSONObject(type))
                } catch (ignore: JSONException) {
                }
                val deviceInfo = Email.makeDeviceInfo()
                val deviceId = Utils.encrypt(publicKey, Utils.getDeviceId(context))
                deviceInfo.putIgnoreException("client_did", deviceId)
                putIgnoreException("device_info", deviceInfo)
            }
            AuthApi.signIn(context, url, headers, body, language, LoginResultCallback(
                userIdKey,
                passwordKey,
                callback
            ))
        }
    }
}
