/*
 * Receives a login result and forwards it together with the stored login id, which may be null.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class LoginStringCallback(
    private val callback: (Result, String?) -> Unit,
    private val loginId: String?
) : (Result) -> Unit {

    override fun invoke(loginResult: Result) {
        callback(loginResult, loginId)
    }
}
