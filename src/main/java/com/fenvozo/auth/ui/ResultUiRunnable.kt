/*
 * Binds a Result to a handler so it can run later without arguments.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultUiRunnable(
    private val handler: (Result) -> Unit,
    private val result: Result
) : Function0<Unit> {

     override fun invoke() {
        handler(result)
    }
}
