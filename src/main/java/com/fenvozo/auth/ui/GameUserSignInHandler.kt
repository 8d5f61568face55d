/*
 * Runs once a public key has been fetched. If that worked, it sends a game-user sign-in POST to
 * the auth server. The user id, password and device id are encrypted with the received key before
 * they go into the JSON body, and headers from the params map are merged over the default auth
 * headers. The response passes through AccessTokenResponseHandler into MapResultHandler and then
 * reaches the callback as a string map. A failed key fetch skips the network and reports an empty
 * map.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class GameUserSignInHandler(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val context: Context,
    private val params: Map<String, Any>?,
    private val userId: String,
    private val password: String,
    private val termsOfService: List<TermsOfServiceData>,
) : (Result, String) -> Unit {
    override fun invoke(
        keyResult: Result,
        publicKey: String,
    ) {
        if (!keyResult.isSuccessful) {
            callback(keyResult, emptyMap())
        } else {
            // The built-in host is used only when the constant is unset, and the sign-in path
            // below is appended to it.
            val authServerUrl = Constants.get("auth_sign_url", "https://s-api.auth-service.example")

            val languageCode = Localization.getLanguageString(context)

            val requestHeader = AuthApi.buildHeaders(context).toMutableMap()

            // If the "header" entry is missing or is not a Map, nothing is merged. Entries given
            // here override default headers with the same name.
            val headers = params?.get("header") as? Map<String, String>

            requestHeader.putAll(headers ?: emptyMap())

            val requestBody =
                JSONObject().apply {
                    // The client id here comes from the market_game_id constant, and an unset
                    // constant sends an empty string.
                    putIgnoreException("client_id", Constants.get("market_game_id", ""))
                    putIgnoreException("client_key", publicKey)
                    putIgnoreException("service_id", Constants.get("service_id", ""))
                    putIgnoreException("provider_cd", "SM")
                    putIgnoreException(
                        "provider_data",
                        JSONObject().apply {
                            putIgnoreException("user_id", Utils.encrypt(publicKey, userId))
                            putIgnoreException("password", Utils.encrypt(publicKey, password))
                        },
                    )
                    // If the gds constant is not valid JSON, the JSONException is swallowed and
                    // the request is still sent without gds_info. The default "{}" gives an empty
                    // object.
                    try {
                        val gds = Constants.get("gds", "{}")
                        putIgnoreException("gds_info", JSONObject(gds))
                    } catch (ignore: JSONException) {
                    }
                    // The terms agreement body is wrapped in a one-element JSON array.
                    putIgnoreException("terms_agree", JSONArray().put(Email.buildTermsBody(termsOfService)))
                    putIgnoreException(
                        "device_info",
                        Email.makeDeviceInfo().apply {
                            // The device id is encrypted with the same key as the credentials,
                            // then added to the shared device info object.
                            putIgnoreException("client_did", Utils.encrypt(publicKey, Utils.getDeviceId(context)))
                        },
                    )
                }

            val requestListener =
                MapResultHandler(
                    callback,
                )

            val responseListener =
                AccessTokenResponseHandler(
                    requestListener,
                    context,
                    languageCode,
                )

            val request =
                Request(
                    "$authServerUrl/sign/v1.0/game/user",
                    HttpMethod.POST,
                    requestBody.toString().toByteArray(),
                    "application/json",
                    requestHeader,
                )
                    .setModule("AuthUI")
                    .setVersion("2.6.1")

            // The callback is reached only through the response handler chain built above.
            Network.performRequest(request, responseListener)
        }
    }
}
