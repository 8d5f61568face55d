/*
 * Wraps a Result callback and forwards every Result it receives unchanged.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

class ResultRelay(
    private val callback: (Result) -> Unit
) : (Result) -> Unit {

    override fun invoke(result: Result) {
        callback(result)
    }
}
