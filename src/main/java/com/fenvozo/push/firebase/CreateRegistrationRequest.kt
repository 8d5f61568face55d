/*
 * Builds the recipient registration body for a push token from the device language and the
 * signed-in user's game profile, then asks Firebase to sync it. SendRecipientsRequest receives the
 * sync's Boolean answer and decides whether to send the body to the gateway.
 */
package com.fenvozo.push.firebase

import android.content.Context

import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result

import org.json.JSONObject

class CreateRegistrationRequest(

    private val token: String,
    private val context: Context,
    private val firebase: Firebase,
    private val callback: (Result) -> Unit

) : () -> Unit {

    override fun invoke() {

        val serverUrl = Constants.get("gateway_url", "https://apis.gateway.example")
        val accessToken = Auth.getAccessToken()
        val user = accessToken?.user
        val gameProfile = user?.gameProfile
        // Without a signed-in user, the member number defaults to 0.
        val newMemberNumber = user?.memberNumber ?: 0L
        val body = JSONObject()

        body.putIgnoreException("push_token", token)
        body.putIgnoreException("lang", Localization.getLanguageString(context))
        body.putIgnoreException("push_type", "F")
        // nickname_no and server_id are added only when the profile provides them, so the body may
        // hold just push_token, lang and push_type.
        gameProfile?.characterNumber?.let {

            body.putIgnoreException("nickname_no", it.toLong())
        }
        gameProfile?.world?.let { body.putIgnoreException("server_id", it) }

        firebase.syncRegistration(
            context = context,
            memberNumber = newMemberNumber,
            data = body,
            callback = SendRecipientsRequest(callback, serverUrl, accessToken, body, firebase, newMemberNumber, context)
        )
    }
}
