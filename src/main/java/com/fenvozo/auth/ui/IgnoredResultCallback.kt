package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * A callback that discards any result passed to it.
 */
internal object IgnoredResultCallback : Function1<Result, Unit> {
    override fun invoke(result: Result) = Unit
}
