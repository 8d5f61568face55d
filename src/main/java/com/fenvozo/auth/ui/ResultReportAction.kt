package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Action that delivers the given result through [AuthUI].
 */
internal class ResultReportAction(private val result: Result) : () -> Unit {
    override fun invoke() {
        // The result is fixed at construction; delivery happens only when invoked.
        AuthUI.deliverWithdrawResult(result)
    }
}
