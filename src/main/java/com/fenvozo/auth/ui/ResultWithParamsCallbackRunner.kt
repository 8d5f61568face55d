/*
 * Captures a callback, a result and its params as a no-argument function that passes them on when
 * invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultWithParamsCallbackRunner(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val params: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        callback(
            result,
            params
        )
    }
}
