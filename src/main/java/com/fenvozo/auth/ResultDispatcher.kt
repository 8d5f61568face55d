/*
 * Binds a result to a callback so it can be delivered later without arguments.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultDispatcher(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {

    override fun invoke() {
        callback(result)
    }
}
