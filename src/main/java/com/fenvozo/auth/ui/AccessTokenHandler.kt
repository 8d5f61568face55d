/*
 * Holds a login result and a nullable access token, and hands both unchanged to
 * AuthUI.deliverLoginResult when invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

class AccessTokenHandler(
    private val result: Result,
    private val accessToken: AccessToken?
) : () -> Unit {

    override fun invoke() {
        AuthUI.deliverLoginResult(result, accessToken)
    }
}
