/*
 * Captures a callback and a result as a no-argument function that delivers the result when
 * invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class GuidLinkResultUiRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
