/*
 * Singleton result handler that discards every Result it receives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultConsumer : Function1<Result, Unit> {
    override fun invoke(result: Result): Unit =
            Unit
}
