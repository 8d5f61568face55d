/*
 * Sends link-member parameters as a JSON POST to the game sign endpoint. The response goes through
 * AuthResponseHandler, then LinkResultHandler2, which receives the user and the caller's callback.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class LinkMemberRequest(
    private val context: Context,
    private val serverUrl: String,
    private val headers: Map<String, String>,
    private val user: User,
    private val callback: (Result) -> Unit
) : (JSONObject) -> Unit {
    /**
     * The JSON parameters are serialized as the request body in the platform default charset; the
     * language is looked up at call time, not at construction.
     */
    override fun invoke(parameters: JSONObject) {
        val language = Localization.getLanguageString(context)
        val onResult = LinkResultHandler2(context, user, callback)
        val url = "$serverUrl/sign/v1.0/game/link_member"
        val request = Request(url, HttpMethod.POST, parameters.toString().toByteArray(), "application/json", headers)
            .setModule("Auth")
            .setVersion("2.6.1")

        Network.performRequest(request, AuthResponseHandler(onResult, context, language))
    }
}
