package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Takes a result and ignores it without any action.
 */
internal object LoginErrorHandler : Function1<Result, Unit> {
    override fun invoke(result: Result) = Unit
}
