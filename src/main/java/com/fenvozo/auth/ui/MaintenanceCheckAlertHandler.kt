package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Dispatches [Result.successResult] to the optional callback, ignoring the given value.
 */
internal class MaintenanceCheckAlertHandler(private val callback: ((Result) -> Unit)?) : (Int) -> Unit {
    override fun invoke(code: Int) {
        // The Int argument is ignored; a null callback makes this a no-op.
        callback?.invoke(Result.successResult)
    }
}
