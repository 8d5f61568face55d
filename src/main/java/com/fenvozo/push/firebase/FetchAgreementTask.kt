/*
 * Requests the user's stored push and night-push agreement from the gateway and passes the outcome
 * to the listener. The URL is built from configuration constants and the device locale, and a
 * bearer token is attached when one exists. The response goes to ParseSettingsResponseListener,
 * whose callback forwards result and settings to the listener unchanged.
 */
package com.fenvozo.push.firebase

import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.push.PushSettings

import java.util.Locale

internal class FetchAgreementTask(private val listener: (Result, PushSettings?) -> Unit) : () -> Unit {
    override fun invoke() {
        val megaGatewayUrl = Constants.get("mega_gateway_url", "https://api.gateway.example")
        // With no access token the empty string makes the request go out without an authorization
        // header.
        val authToken = Auth.getAccessToken()?.token ?: ""
        val responseListener = ParseSettingsResponseListener { result, settings ->
            listener(result, settings)
        }

        val url = buildString {
            append(megaGatewayUrl)
            append("/stove-terms/v2.0/agree/select?service_id=")
            append(Constants.get("service_id", ""))
            append("&nation=")

            val language = Locale.getDefault().language
            val country = Locale.getDefault().country
            // numeric region codes fall back to the configured nation
            append( if (Regex("[0-9]{3}").findAll(country).count() > 0 || language == null) Constants.get("nation", "KR") else country)
            append("&viewarea_id=STC_REMO")
        }

        val request = Request(url, HttpMethod.GET, contentType = "application/json", headers = mutableMapOf<String, String>().apply {
            if (authToken.isNotEmpty()) {
                put("authorization", "bearer $authToken")
            }
        }).setModule("PushFirebase").setVersion("2.6.1")

        Network.performRequest(request, responseListener)
    }
}
