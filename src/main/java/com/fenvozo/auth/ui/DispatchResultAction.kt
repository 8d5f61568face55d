package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Deferred action that hands the stored result and map to emailCallbackDispatcher.
 */
class DispatchResultAction(private val result: Result, private val resultMap: Map<String, String>) : () -> Unit {
    override fun invoke() {
        emailCallbackDispatcher(result, resultMap)
    }
}
