/*
 * Accepts any result and ignores it entirely.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoredResultListener : Function1<Result, Unit> {
    override fun invoke(result: Result) = Unit
}
