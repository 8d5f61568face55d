package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * Adapter that wraps a two-argument callback into a single-argument login callback.
 */
internal class LoginResultForwarder(
    private val callback: (Result, String?) -> Unit,
    private val message: String?,
) : (Result) -> Unit {
    override fun invoke(loginResult: Result) {
        // The message fixed at construction is passed on every call, whatever the result.
        callback(loginResult, message)
    }
}
