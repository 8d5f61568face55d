/*
 * Binds a callback to a fixed result so it can run later as a no-argument task.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultCallbackRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {

    override fun invoke() {
        callback.invoke(result)
    }
}
