/*
 * Always forwards Result.successResult to the wrapped listener, ignoring its argument.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class WithdrawRequestCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
