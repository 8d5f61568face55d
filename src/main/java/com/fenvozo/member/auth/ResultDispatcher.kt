/*
 * Holds a callback and a result and delivers the result when invoked with no arguments.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultDispatcher(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
