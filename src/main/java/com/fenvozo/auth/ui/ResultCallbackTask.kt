/*
 * Holds a callback and a Result, so the result is delivered whenever this task is invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultCallbackTask(
    private val callback: (Result) -> Unit,
    private val result: Result
) : Function0<Unit> {
    override fun invoke() {
        callback.invoke(result)
    }
}
