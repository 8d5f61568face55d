/*
 * Builds an authorized GET request for exit View data and hands it to Network, whose response goes
 * through ExitViewResponseHandler and ExitViewListener to the listener.
 */
package com.fenvozo.view

import android.content.Context
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

/**
 * Fetches exit View data.
 *
 * @param context the context to use.
 * @param listener callback to handle result.
 */
internal class FetchExitInfoTask(
    private val context: Context,
    private val listener: (Result, ExitViewData?) -> Unit
) : () -> Unit {
    override fun invoke() {
        val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
        val token = Auth.getAccessToken()?.token ?: ""
        val serverId = Auth.getAccessToken()?.user?.gameProfile?.world
        val requestUrl = "$gatewayUrl/event/promotion/getExitInfo"
        var headers = hashMapOf<String, String>()
        headers["Accept-Language"] = Localization.getLanguageString(context)
        // The serverId header is sent only when the access token has a user whose game profile has
        // a world.
        serverId?.let {
            headers["serverId"] = serverId
        }
        headers["sdk-version"] = "2.6.1"
        headers["authorization"] = "bearer ${token}"
        val request = Request(requestUrl, HttpMethod.GET,
            headers = headers)
            .setModule("View")
            .setVersion("2.6.1")
        // invoke returns nothing itself; the outcome reaches the listener only through the
        // response handler chain.
        Network.performRequest(request, ExitViewResponseHandler(ExitViewListener(listener)))
    }

}
