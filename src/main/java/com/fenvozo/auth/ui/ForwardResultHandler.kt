/*
 * Pops the withdraw screen's back stack if possible, then hands the result to its onResult
 * listener, if set.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ForwardResultHandler(
    private val owner: WithdrawFragment,
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        owner.popBackStackIfPossible()
        owner.onResult?.invoke(result)
    }
}
