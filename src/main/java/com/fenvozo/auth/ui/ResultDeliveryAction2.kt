package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Delivers a result captured at construction when run with no arguments.
 */
internal class ResultDeliveryAction2(
    private val callback: Function1<Result, Unit>,
    private val result: Result,
) : Function0<Unit> {
    /** Forwards the bound result to the callback. */
    override fun invoke() {
        callback(result)
    }
}
