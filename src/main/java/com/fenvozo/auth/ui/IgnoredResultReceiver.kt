/*
 * Callback object that takes a result and does nothing.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoredResultReceiver : Function1<Result, Unit> {
    override fun invoke(result: Result) = Unit
}
