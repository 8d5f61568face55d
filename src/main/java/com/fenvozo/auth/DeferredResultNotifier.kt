/*
 * Captures a callback and a fixed Result so the call can run later as a no-argument function.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class DeferredResultNotifier(
    private val callback: (Result) -> Unit,
    private val result: Result,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result)
    }
}
