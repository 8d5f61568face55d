/*
 * Replaces any incoming result with Result.successResult for the wrapped listener.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class RestrictedCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
