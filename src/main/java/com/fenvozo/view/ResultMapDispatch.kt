package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Captures a result and string map with their callback, so the call can be deferred and run as a
 * plain action.
 */
class ResultMapDispatch(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val values: Map<String, String>,
) : () -> Unit {
    override fun invoke() {
        callback(result, values)
    }
}
