/*
 * Turns the business-id list from a successful login into the credential map, then finishes the
 * activity so its onDestroy delivers success.
 */
package com.fenvozo.auth.facebook

import com.facebook.AccessToken
import org.json.JSONArray

internal class AccountListCallback(private val token: AccessToken, private val activity: FacebookLoginActivity): (JSONArray) -> Unit {
    override fun invoke(ids: JSONArray) {
        val userId = token.userId
        val map = mutableMapOf<String, String>()
        map["user_id"] = userId
        // The password entry is the Facebook user id, the same value as user_id.
        map["password"] = userId
        map["token"] = token.token
        map["fb_account_list"] = ids.toString()

        // The action must be set before finish(), because onDestroy runs whatever action is
        // stored.
        activity.finishAction = LoginSuccessAction(map)
        activity.finish()
    }
}
