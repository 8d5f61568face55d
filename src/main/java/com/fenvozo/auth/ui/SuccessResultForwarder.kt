/*
 * Ignores the incoming result and reports a success result to the optional callback, if it is set.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class SuccessResultForwarder(private val callback: ((Result) -> Unit)?) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback?.invoke(Result.successResult)
    }
}
