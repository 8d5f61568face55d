/*
 * Posts to the unregister-cancel endpoint for the given session, using the gateway URL from
 * Constants and headers built from the session and the current language. The response goes through
 * ReturnCodeParser, then ResultForwarder3, and finally to the callback.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class UnregisterCancelAction(
    private val context: Context,
    private val session: String,
    private val callback: (Result) -> Unit
) : () -> Unit {
    override fun invoke() {
        val baseUrl = Constants.get("gateway_url", "https://api.gateway.example")
        val localizationKey = Localization.getLanguageString(context)
        val requestHeaders = AccessTokenParser.buildHeaders(context, session, localizationKey)
        // The endpoint is sent an empty JSON object as its body, so only the headers identify the
        // session.
        val requestBody = JSONObject()
        Network.performRequest(
            Request("$baseUrl/member/v2/unregister/cancel", HttpMethod.POST, requestBody.toString().toByteArray(), "application/json", requestHeaders)
                .setModule("MemberAuth").setVersion("2.6.1"),
            // API v2
            ReturnCodeParser(ResultForwarder3(callback))
        )
    }
}
