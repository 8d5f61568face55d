/*
 * Wraps a result callback and its Result so they can run later as a no-argument function.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ManageAccountResultUiRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result,
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
