/*
 * Holds a result with its callback so the callback can be run later with that result.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class FragmentWithdrawResultUiRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
