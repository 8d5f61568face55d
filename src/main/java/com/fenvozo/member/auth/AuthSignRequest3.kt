/*
 * Continues a sign-in once a public key has been fetched; a failed key result goes straight to the
 * callback. Otherwise a body is built from Constants values, the key and the stored AccessToken,
 * then sent through AuthHttpClient.signIn. AccessTokenResultHandler2 handles the reply with the
 * same token and callback.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONException
import org.json.JSONObject

internal class AuthSignRequest3(
    private val callback: (Result) -> Unit,
    private val accessToken: AccessToken,
    private val context: Context
) : (Result, String) -> Unit {
    override operator fun invoke(publicKeyResult: Result, publicKey: String) {
        if (!publicKeyResult.isSuccessful) return callback(publicKeyResult)

        val constants = Constants
        val authSignUrl = constants.get("auth_sign_url", "https://s-api.gateway.example")

        // A missing client_id or service_id falls back to an empty string; the request is still
        // sent.
        val clientId = constants.get("client_id", "")
        val serviceId = constants.get("service_id", "")
        val providerCd = "SG"
        val body = JSONObject().apply {
            putIgnoreException("provider_cd", providerCd)
            putIgnoreException("client_id", clientId)
            putIgnoreException("service_id", serviceId)
            putIgnoreException("client_key", publicKey)
            val providerDataJson = JSONObject().apply {
                putIgnoreException("user_id", Utils.encrypt(publicKey, "${accessToken.user.memberNumber}"))
            }
            putIgnoreException("provider_data", providerDataJson)
            // gds_info is left out when the gds constant is not valid JSON, and the default "{}"
            // sends an empty object.
            try {
                val gdsInfo = JSONObject(constants.get("gds", "{}"))
                putIgnoreException("gds_info", gdsInfo)
            } catch (e: JSONException) {
                //ignore
            }
            val deviceInfo = AccessToken.makeLogDeviceInfo(accessToken).apply {
                putIgnoreException("client_did", Utils.encrypt(publicKey, Utils.getDeviceId(context)))
            }
            putIgnoreException("device_info", deviceInfo)
        }
        val language = Localization.getLanguageString(context)
        // No token or language goes into these headers; the language is passed as its own signIn
        // argument.
        val headers = AccessTokenParser.buildHeaders(context)
        AuthHttpClient.signIn(context, authSignUrl, body, language, headers, AccessTokenResultHandler2(accessToken, callback))
    }
}
