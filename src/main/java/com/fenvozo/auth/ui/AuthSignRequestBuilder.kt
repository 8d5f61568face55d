/*
 * Turns the outcome of an earlier key step into a sign-in request and sends it. A failed outcome
 * is passed straight to the callback with an empty map. A successful one builds the headers and a
 * JSON body. The body holds client and service ids, credentials encrypted with the received key,
 * an optional registration flag, gds info and device info. AuthApi.signIn then sends it, with the
 * reply going to the caller's callback through ResultCallbackWrapper2.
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

internal class AuthSignRequestBuilder(
    private val callback: Function2<Result, Map<String, String>, Unit>,
    private val context: Context,
    private val header: Map<String, Any?>?,
    private val userId: String,
    private val password: String,
) : Function2<Result, String, Unit> {
    override fun invoke(
        rsaResult: Result,
        clientKey: String,
    ) {
        // On failure no body is built and no request is made, so the callback gets the incoming
        // result unchanged with an empty map.
        if (!rsaResult.isSuccessful) {
            callback(rsaResult, emptyMap())
            return
        }

        val authUrl = Constants.get("auth_sign_url", "https://api.example")
        val languageCode = Localization.getLanguageString(context)
        val headerMap = AuthApi.buildHeaders(context).toMutableMap()
        // Caller headers stored under the "header" key are laid over the default headers, so the
        // caller's value wins on a duplicate name. A missing entry or one that is not a map adds
        // nothing.
        headerMap.putAll(header?.get("header") as? Map<String, String> ?: emptyMap())

        val jBody = JSONObject()
        // Constants lookups fall back to empty strings, so missing config still sends these keys,
        // just with empty values.
        jBody.putIgnoreException("client_id", Constants.get("market_game_id", ""))
        jBody.putIgnoreException("client_key", clientKey)
        jBody.putIgnoreException("service_id", Constants.get("service_id", ""))
        jBody.putIgnoreException("provider_cd", "SM")

        // Credentials are encrypted with the public key received from the server.
        val jProviderData = JSONObject()
        jProviderData.putIgnoreException(
            "user_id",
            Utils.encrypt(clientKey, userId),
        )
        jProviderData.putIgnoreException(
            "password",
            Utils.encrypt(clientKey, password),
        )
        jBody.putIgnoreException("provider_data", jProviderData)

        // regist_flag is sent only when the caller's header map contains that key.
        if (header?.containsKey("regist_flag") == true) {
            jBody.putIgnoreException("regist_flag", header["regist_flag"] as String)
        }

        // If the gds config is not a valid JSON object, the JSONException is swallowed and
        // gds_info is left out. The "{}" default sends an empty object.
        try {
            val gds = Constants.get("gds", "{}")
            jBody.putIgnoreException("gds_info", JSONObject(gds))
        } catch (_: JSONException) {
        }

        val deviceInfo = Email.makeDeviceInfo()
        // The device id is encrypted with the same client key before it is added to the device
        // info.
        deviceInfo.putIgnoreException("client_did", Utils.encrypt(clientKey, Utils.getDeviceId(context)))
        jBody.putIgnoreException("device_info", deviceInfo)

        AuthApi.signIn(
            context,
            authUrl,
            headerMap,
            jBody,
            languageCode,
            ResultCallbackWrapper2(callback),
        )
    }
}
