/*
 * Passes each received Result unchanged to the wrapped callback and adds no other behavior.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultForwarder(
    private val callback: (result: Result) -> Unit
    ) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback.invoke(result)
    }
}
