/*
 * Binds a result to a one-argument callback so it can run later without arguments.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultCallbackInvoker2(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
