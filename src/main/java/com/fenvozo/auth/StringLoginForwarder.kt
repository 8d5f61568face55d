/*
 * Forwards each login result to the callback, paired with the possibly null message fixed at
 * construction.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class StringLoginForwarder(
    private val callback: (Result, String?) -> Unit,
    private val message: String?
) : (Result) -> Unit {

    override fun invoke(loginResult: Result) {
        callback(loginResult, message)
    }
}
