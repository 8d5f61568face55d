/*
 * Posts to the gateway's unregister cancel endpoint. Headers are built from the token and the
 * current language, and the body is an empty JSON object. The parsed return code reaches the
 * listener through ReturnCodeResponseParser and ResultForwarder4.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class UnregisterCancelRequest(
    private val context: Context,
    private val token: String?,
    private val listener: (Result) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Reads gateway_url, not the mega_gateway_url constant used by the captcha and terms
        // requests.
        val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
        val language = Localization.getLanguageString(context)
        val headers = AuthRequests.buildHeaders(context, token, language)

        // The body is always the empty object {}, sent as application/json.
        val json = JSONObject()

        val resultForwarder = ResultForwarder4(listener)

        val request = Request(
            "%s/member/v2/unregister/cancel".format(gatewayUrl),
            HttpMethod.POST,
            json.toString().toByteArray(),
            "application/json",
            headers
        ).setModule("Auth").setVersion("2.6.1")
        Network.performRequest(request, ReturnCodeResponseParser(resultForwarder))
    }
}
