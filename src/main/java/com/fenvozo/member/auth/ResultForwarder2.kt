/*
 * Passes each result unchanged to the wrapped callback and adds no logic of its own.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultForwarder2(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback(result)
    }
}
