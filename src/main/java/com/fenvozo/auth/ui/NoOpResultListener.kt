/*
 * Stateless handler that takes a Result and returns Unit with no effect.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultListener : Function1<Result, Unit> {
    override fun invoke(result: Result): Unit = Unit
}
