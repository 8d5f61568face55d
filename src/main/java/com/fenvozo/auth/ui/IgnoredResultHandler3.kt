/*
 * Result callback that discards every result it receives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoredResultHandler3 : Function1<Result, Unit> {
    override fun invoke(result: Result) = Unit
}
