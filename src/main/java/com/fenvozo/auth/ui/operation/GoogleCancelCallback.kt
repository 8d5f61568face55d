/*
 * Calls the wrapped listener with Result.successResult, whatever result it is given.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class GoogleCancelCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(Result.successResult)
    }
}
