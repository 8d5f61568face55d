/*
 * Starts login when invoked. With no stored access token, it parks the callback on
 * AuthUI.loginListener and opens AuthUiActivity. With a token, it refreshes it, and
 * AccessTokenResultHandler receives the activity, the callback and the token. The callback is
 * never called directly here.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.content.Intent
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.base.result.Result

/**
 * Login
 */
class LoginTaskRunnable(
    private val activity: Activity,
    private val callback: (Result, AccessToken?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val accessToken = Auth.getAccessToken()
        if (accessToken == null) {
            AuthUI.loginListener = callback
            activity.startActivity(Intent(activity.applicationContext, AuthUiActivity::class.java))
        } else {
            accessToken.refresh(
                activity.applicationContext,
                AccessTokenResultHandler(
                    activity,
                    callback,
                    accessToken,
                ),
            )
        }
    }
}
