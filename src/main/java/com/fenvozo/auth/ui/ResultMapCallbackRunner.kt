package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Invokes the captured callback with the stored result and map.
class ResultMapCallbackRunner(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val map: Map<String, String>
) : () -> Unit {

    /**
     * Defers the call; the result and map are the ones captured at construction.
     */
    override fun invoke() {
        callback.invoke(result, map)
    }
}
