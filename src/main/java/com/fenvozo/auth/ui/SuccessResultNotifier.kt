/*
 * Passes the success result to an optional callback, ignoring the result it receives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class SuccessResultNotifier(
    private val callback: ((Result) -> Unit)?,
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback?.invoke(Result.successResult)
    }
}
