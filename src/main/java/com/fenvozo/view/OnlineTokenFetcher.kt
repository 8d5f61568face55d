/*
 * Fetches an online token when invoked as a no-argument function. It reads the gateway and service
 * settings and the current access token, builds an authenticated GET to the online token endpoint,
 * and passes the response to AccessTokenHandler through an OnlineTokenListener that wraps the
 * caller's listener. View schedules it on the default thread.
 */
package com.fenvozo.view

import android.content.Context
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import java.util.LinkedHashMap

/**
 * OnlineTokenFetcher
 *
 * @property context Context
 * @property listener (Result, String?, String?) -> Unit
 * @constructor
 */
internal class OnlineTokenFetcher(
    context: Context,
    listener: (Result, String?, String?) -> Unit
) : () -> Unit {

    private val context = context
    private val listener = listener

    /**
     * Invoke
     */
    override fun invoke() {
        val serverUrl = Constants.get("gateway_url", "https://apis.gameapis.example")
        val serviceId = Constants.get("service_id", "")
        // With no stored access token this becomes empty, so the authorization header still goes
        // out as the bare bearer prefix.
        val userData = Auth.getAccessToken()?.token ?: ""
        val tokenListener = OnlineTokenListener(listener)
        val endpoint = "$serverUrl/auth/v3/online/token?game_id=$serviceId"
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["SDK-Version"] = "2.6.1"
        headers["Game-Version"] = Utils.getAppVersion(context)
        headers["platform-type"] = "MOBILE"
        headers["authorization"] = "bearer $userData"
        val request = Request(endpoint, HttpMethod.GET, headers = headers).setModule("View").setVersion("2.6.1")
        Network.performRequest(request, AccessTokenHandler(tokenListener))
    }
}
