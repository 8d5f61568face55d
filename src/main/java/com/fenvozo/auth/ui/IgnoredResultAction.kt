/*
 * Accepts a result and does nothing with it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoredResultAction : Function1<Result, Unit> {
    override fun invoke(result: Result) = Unit
}
