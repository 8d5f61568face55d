/*
 * Adapts a one-argument result callback so the caller also receives the tempCode captured at
 * construction, which may be null.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class LoginResultForwarder2(
    private val callback: (Result, String?) -> Unit,
    private val tempCode: String?
) : (Result) -> Unit {
    override fun invoke(loginResult: Result) {
        callback(loginResult, tempCode)
    }
}
