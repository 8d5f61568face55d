/*
 * Stateless callback that accepts any Result and does nothing, for call sites that need a handler.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoreResultFunction : Function1<Result, Unit> {
    override fun invoke(result: Result): Unit = Unit
}
