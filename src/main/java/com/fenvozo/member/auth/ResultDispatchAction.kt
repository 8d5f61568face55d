/*
 * Holds a result and a callback, so delivery can run later as a no-argument action.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultDispatchAction(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
