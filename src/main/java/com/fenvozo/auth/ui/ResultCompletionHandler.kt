package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Closes the owner and reports success, ignoring the given result.
 */
internal class ResultCompletionHandler(
    private val owner: AuthFindPasswordFragment
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        // The incoming result is ignored; the owner is popped first, then success is reported with
        // no extras.
        owner.popBackStack()
        owner.resultCallback?.invoke(Result.successResult, emptyMap())
    }
}
