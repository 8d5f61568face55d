/*
 * Binds one result to a callback so it can be run later without arguments.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultCallbackAction2(
    private val callback: Function1<Result, Unit>,
    private val result: Result,
) : Function0<Unit> {
    override fun invoke() {
        callback(result)
    }
}
