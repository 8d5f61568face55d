package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

/**
 * Binds the result and access token, so the callback can be run later as a no-argument action.
 */
internal class LoginResultUiRunnable(
    private val callback: Function2<Result, AccessToken?, Unit>,
    private val result: Result,
    private val accessToken: AccessToken?,
) : Function0<Unit> {
    /** Forwards the bound result and access token to the callback. */
    override fun invoke() {
        callback(result, accessToken)
    }
}
