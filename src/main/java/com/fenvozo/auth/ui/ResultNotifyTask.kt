package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Holds a callback and a result, invoking the callback with that result when run.
 */
internal class ResultNotifyTask(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {

    override fun invoke() {
        callback.invoke(result)
    }
}
