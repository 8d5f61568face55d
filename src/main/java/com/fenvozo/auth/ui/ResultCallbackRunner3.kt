/*
 * Captures a callback and a Result, passing that result to the callback only when invoked later.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultCallbackRunner3(
    private val callback: (Result) -> Unit,
    private val result: Result
) : Function0<Unit> {
    override fun invoke() {
        callback.invoke(result)
    }
}
