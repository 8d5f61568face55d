package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Captures a [Result] for deferred delivery via `AuthUI.deliverWithdrawResult`.
 */
class ResultAction(
    private val result: Result
) : () -> Unit {
    /**
     * Each call delivers the captured result again; repeats are not guarded against.
     */
    override fun invoke() {
        AuthUI.deliverWithdrawResult(result)
    }
}
