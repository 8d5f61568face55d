/*
 * When invoked, sends a POST for one member to the gateway's wakeup endpoint and reports the
 * outcome through the callback. Headers are built from the login id and the device language
 * string. The JSON body carries the member number and the market game id. The response is checked
 * by a return-code handler that wraps the callback.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class WakeupRequest(
    private val context: Context,
    private val loginId: String?,
    private val memberNo: Long,
    private val callback: (Result) -> Unit
) : () -> Unit {

    override fun invoke() {
        // Uses the literal default URL when no gateway_url constant is set.
        val baseUrl = Constants.get("gateway_url", "https://api.gateway.example")
        val localeString = Localization.getLanguageString(context)
        val headers = AuthRequests.buildHeaders(context, loginId, localeString)

        val body = JSONObject().apply {
            putIgnoreException("member_no", memberNo)
            // An empty market_game_id is sent when that constant is not set.
            putIgnoreException("market_game_id", Constants.get("market_game_id", ""))
        }

        Network.performRequest(
            Request(
                "$baseUrl/auth/v2/wakeup",
                HttpMethod.POST,
                body.toString().toByteArray(Charsets.UTF_8),
                "application/json",
                headers
            ).setModule("Auth").setVersion("2.6.1"),
            ReturnCodeResultHandler(ResultForwarder(callback))
        )
    }
}
