/*
 * Binds a result callback to one result so it can be posted and run later.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class WebListenerUiRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
