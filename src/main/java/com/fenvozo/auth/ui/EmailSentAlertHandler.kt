package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * The incoming result is ignored.
 */
internal class EmailSentAlertHandler(
    private val owner: EmailRequestFragment3,
) : Function1<Result, Unit> {
    /** Pops the back stack and reports success with empty completion data. */
    override fun invoke(it: Result) {
        // The pop happens before the callback, so the caller is notified after the screen is gone.
        owner.popBackStackIfPossible()
        owner.hostCallback?.invoke(Result.successResult, emptyMap<String, String>())
    }
}
