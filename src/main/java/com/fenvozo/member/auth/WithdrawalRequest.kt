/*
 * Sends a POST with an empty JSON-typed body to the withdrawal path under the gateway_url
 * constant. Its headers carry the current language, plus a bearer token when Auth holds a
 * non-empty one. The reply goes through ReturnCodeParser and then LoginHistoryCleaner, which
 * receives the context and callback.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

internal class WithdrawalRequest(
    private val context: Context,
    private val callback: (Result) -> Unit
) : () -> Unit {
    override operator fun invoke() {
        val url = "${Constants.get("gateway_url", "https://apis.platform.example")}/member/v2/platform/withdrawal"
        val body = ByteArray(0)
        val contentType = "application/json"
        val auth = Auth.accessToken?.token
        val language = Localization.getLanguageString(context)
        val headers = AccessTokenParser.buildHeaders(context, auth, language)
        val request = Request(url = url, method = HttpMethod.POST, body = body, contentType = contentType, headers = headers)
            .setModule("MemberAuth").setVersion("2.6.1")
        Network.performRequest(request, ReturnCodeParser(LoginHistoryCleaner(context, callback)))
    }
}
