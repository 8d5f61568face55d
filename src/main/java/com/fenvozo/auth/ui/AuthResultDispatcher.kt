package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

/**
 * Delivers the result and token to [AuthUI.deliverLoginResult].
 */
internal class AuthResultDispatcher(
    private val result: Result,
    private val token: AccessToken?
) : () -> Unit {
    override fun invoke() {
        // Nothing is delivered until this action is invoked.
        AuthUI.deliverLoginResult(result, token)
    }
}
