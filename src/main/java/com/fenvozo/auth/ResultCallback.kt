/*
 * Binds a Result to a callback so it can be delivered later as a no-argument action.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultCallback(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
