/*
 * Holds a callback together with one result and its string parameters, so the call can be deferred
 * and later run as a parameterless function.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class DeliverResultWithParamsTask(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val params: Map<String, String>
) : () -> Unit {

    override fun invoke() {
        callback.invoke(
            result,
            params
        )
    }
}
