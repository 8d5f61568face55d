/*
 * Whatever result arrives, the wrapped listener receives Result.successResult.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class WithdrawNoticeCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
