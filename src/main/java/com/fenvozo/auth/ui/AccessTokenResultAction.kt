/*
 * Captures a login result and a nullable access token, and passes both to
 * AuthUI.deliverLoginResult when the action is invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

internal class AccessTokenResultAction(
    private val result: Result,
    private val accessToken: AccessToken?
) : () -> Unit {
    override fun invoke() {
        AuthUI.deliverLoginResult(result, accessToken)
    }
}
