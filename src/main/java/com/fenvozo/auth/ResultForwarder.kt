/*
 * Wraps a Result callback and passes each Result to it unchanged.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultForwarder(
    private val callback: (Result) -> Unit
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback(result)
    }
}
