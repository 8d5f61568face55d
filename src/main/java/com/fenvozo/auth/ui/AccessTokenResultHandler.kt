/*
 * Routes the result of an access-token request: success goes on to the terms-of-service agreement,
 * a server error for a non-guest user reopens login, and any other outcome, including a guest's
 * server error, reaches the callback with a null token.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

internal class AccessTokenResultHandler(
        private val activity: Activity,
        private val callback: (Result, AccessToken?) -> Unit,
        private val token: AccessToken) : Function1<Result, Unit> {
    override fun invoke(result: Result) {
        when {
            result.isSuccessful -> AuthUI.agreeTermsOfService(activity, callback)
            result.isServerError && !token.user.isGuest -> {
                when (result.errorCode) {
                    // For these three codes the member's login histories are removed before the
                    // login screen starts again; other server codes go straight to login.
                    44010,
                    44001,
                    44002 -> AuthUI.removeMemberLoginHistories(activity, token)
                }
                AuthUI.startLoginActivity(activity, callback, result)
            }
            else -> callback(result, null)
        }
    }
}
