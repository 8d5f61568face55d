/*
 * Wraps a (Result) callback and forwards each result to it unchanged.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

class ResultPassthrough(
    private val callback: (Result) -> Unit
) : (Result) -> Unit {

    override fun invoke(result: Result) {
        callback.invoke(result)
    }
}
