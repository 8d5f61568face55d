/*
 * Calls the wrapped listener with Result.successResult, discarding the received result.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class LinkFailedCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
