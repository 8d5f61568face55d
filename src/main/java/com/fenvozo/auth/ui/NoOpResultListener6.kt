/*
 * A result callback that accepts any Result and ignores it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultListener6 : Function1<Result, Unit> {
    override fun invoke(p1: Result) {}
}
