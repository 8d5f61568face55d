/*
 * Delivers one Result, captured at construction, to a callback when invoked.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result

internal class DeliverResult(
    private val callback : (Result) -> Unit,
    private val result : Result
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result)
    }
}
