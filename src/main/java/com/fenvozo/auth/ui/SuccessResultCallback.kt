package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * A null callback makes this a no-op. Failures are still reported as success.
 */
internal class SuccessResultCallback(
    private val callback: Function1<Result, Unit>?,
) : Function1<Result, Unit> {
    /** Reports success to the optional callback, whatever result arrived. */
    override fun invoke(it: Result) {
        callback?.invoke(Result.successResult)
    }
}
