/*
 * Redeems a coupon by sending a JSON POST to the gateway's coupon-use endpoint and hands the
 * outcome to the listener. Each call to invoke reads configuration and the current access token,
 * then builds the headers and body. It sends the request through Network, and the response reaches
 * the listener through ServerResponseHandler and then ResultForwarder.
 */
package com.fenvozo.view

import android.content.Context
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONObject

class CouponUseRequest(
    private val context: Context,
    private val couponNo: String,
    private val listener: (Result) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The gateway base URL is configurable, and the literal is used only when no value is
        // configured.
        val megaGatewayURL = Constants.get("mega_gateway_url", "https://api.gameportal.example")

        // get token header from Auth module
        val tokenHeader = Auth.getAccessToken()?.getTokenHeader()

        // get user profile from Auth module
        val userProfile = Auth.getAccessToken()?.user?.gameProfile

        // create headers
        val headers = mutableMapOf<String, String>()
        // The token header is a name/value pair. Without an access token the request is sent with
        // no token header at all.
        tokenHeader?.let {
            headers[it.first] = it.second
        }
        headers["authorization-type"] = "MOBILE"
        headers["X-Device-Type"] = "M02"
        headers["X-Nation"] = Constants.get("nation", "")
        headers["X-Timezone"] = Constants.get("timezone", "")
        headers["X-Utc-Offset"] = Constants.get("utc_offset", "")
        headers["X-Lang"] = Constants.get("lang", "")
        headers["X-Client-Lang"] = Localization.getLanguageString(context)

        // create body
        val body =
            JSONObject().run {
                putIgnoreException("game_id", Constants.get("service_id", ""))
                putIgnoreException("coupon_no", couponNo)
                putIgnoreException("client_ipaddr", Constants.get("ip", ""))
                // World and character numbers are added only when the token carries a game profile
                // holding them. Otherwise those keys are left out of the body.
                userProfile?.world?.let { putIgnoreException("world_no", it) }
                userProfile?.characterNumber?.let { putIgnoreException("character_no", it) }
                this.toString()
            }

        // send network request
        val request = Request(
            "$megaGatewayURL/coupon/v4.0/game/coupon/use",
            HttpMethod.POST,
            body.toByteArray(Charsets.UTF_8),
            "application/json",
            headers,
        ).setModule("View").setVersion("2.6.1")
        // ResultForwarder wraps the listener so ServerResponseHandler can pass it the Result it
        // derives from the response.
        Network.performRequest(request, ServerResponseHandler(ResultForwarder(listener)))
    }
}
