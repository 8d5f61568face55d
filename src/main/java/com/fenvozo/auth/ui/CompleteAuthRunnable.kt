/*
 * Holds a login result and an optional access token, and passes both to AuthUI.deliverLoginResult
 * when invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

class CompleteAuthRunnable(
    private val result: Result,
    private val token: AccessToken?
) : () -> Unit {

    override fun invoke() {
        AuthUI.deliverLoginResult(result, token)
    }
}
