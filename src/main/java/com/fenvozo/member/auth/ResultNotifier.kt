/*
 * Binds a fixed Result to a callback, so invoking with no arguments delivers it.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

class ResultNotifier(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {

    override fun invoke() {
        callback(result)
    }
}
