/*
 * Discards the received result and reports Result.successResult to the wrapped listener.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class GoogleErrorCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
