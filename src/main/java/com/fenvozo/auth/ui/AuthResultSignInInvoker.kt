/*
 * Holds a sign-in result and its possibly null access token until invoked, then hands both to
 * AuthUI.deliverLoginResult.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

internal class AuthResultSignInInvoker(
    private val result: Result,
    private val accessToken: AccessToken?
) : () -> Unit {
    override fun invoke() {
        AuthUI.deliverLoginResult(result, accessToken)
    }
}
