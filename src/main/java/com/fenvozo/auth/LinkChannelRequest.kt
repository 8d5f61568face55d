/*
 * Sends a link-channel request for the current game. The caller's JSON gets the stored access
 * token's refresh token added and is posted as UTF-8 bytes with the given headers.
 * GatewayResponseParser, given the device language string, reads the response, and
 * LinkResultHandler reports the outcome for the user to the callback.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONObject

class LinkChannelRequest(
    private val context: Context,
    private val serverUrl: String,
    private val headers: Map<String, String>,
    private val user: User,
    private val callback: (Result) -> Unit
) : (JSONObject) -> Unit {

    override fun invoke(requestJson: JSONObject) {
        // Despite its name, this holds the string returned by getLanguageString, and that string
        // is given to the response parser.
        val countryCode: String = Localization.getLanguageString(context)

        val handler = LinkResultHandler(user, callback)

        val url = "$serverUrl/sign/v1.0/game/link_channel"
        val accessToken = Auth.getAccessToken()
        // The refresh token is read from the stored token when the request is sent. If no token is
        // stored, the value passed is null.
        requestJson.putIgnoreException("refresh_token", accessToken?.refreshToken)

        val body = requestJson.toString().toByteArray()
        val request =
            Request(url, HttpMethod.POST, body, "application/json", headers)
                .setModule("Auth")
                .setVersion("2.6.1")
        Network.performRequest(
            request,
            GatewayResponseParser(handler, context, countryCode)
        )
    }
}
