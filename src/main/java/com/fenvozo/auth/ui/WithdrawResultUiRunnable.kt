/*
 * Deferred action that calls its stored callback with the stored result each time it is invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class WithdrawResultUiRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result)
    }
}
