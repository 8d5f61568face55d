/*
 * Replaces any incoming result with Result.successResult before calling the wrapped listener.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class LinkUsedAccountCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
