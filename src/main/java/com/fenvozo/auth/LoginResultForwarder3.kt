/*
 * Forwards a login Result to a two-argument callback, adding the login environment string captured
 * at construction.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class LoginResultForwarder3(
    private val callback: (Result, String?) -> Unit,
    private val loginEnvironment: String?,
) : (Result) -> Unit {
    override fun invoke(
        loginResult: Result,
    ) {
        callback.invoke(loginResult, loginEnvironment)
    }
}
