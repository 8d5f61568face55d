package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Every dialog button reports success. A null callback does nothing.
 */
internal class AuthSignAlertHandler(
    private val callback: Function1<Result, Unit>?,
) : Function1<Int, Unit> {
    /** Reports success to the optional callback for any dialog button. */
    override fun invoke(which: Int) {
        callback?.invoke(Result.successResult)
    }
}
