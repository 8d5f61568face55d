/*
 * Binds a result and access token to a two-argument callback so it can later run as a no-argument
 * action.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class AccessTokenCallbackInvoker(
    private val callback: (Result, AccessToken) -> Unit,
    private val result: Result,
    private val token: AccessToken
) : () -> Unit {
    override fun invoke() {
        callback(result, token)
    }
}
