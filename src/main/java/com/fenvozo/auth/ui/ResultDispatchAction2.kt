/*
 * Invoking it constructs an OperationResultHandler2 from the stored result.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultDispatchAction2(
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        OperationResultHandler2(result)
    }
}
