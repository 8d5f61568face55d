/*
 * Whatever result it receives, hands the wrapped listener Result.successResult instead.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class AppUpdateCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
