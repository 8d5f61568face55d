/*
 * Turns an authentication result and optional token into a pending sign-in action on the activity;
 * the extra map is ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

internal class AuthResultCallback(private val activity: AuthUiActivity) : (Result, AccessToken?, Map<*, *>) -> Unit {
    override fun invoke(result: Result, token: AccessToken?, add: Map<*, *>) {
        activity.setPendingAction(AuthResultSignInInvoker(result, token))
    }
}
