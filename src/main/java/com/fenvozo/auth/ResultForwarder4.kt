/*
 * Forwards a result unchanged to a result-only listener.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultForwarder4(private val listener: (Result) -> Unit) : Function1<Result, Unit> {
    override fun invoke(result: Result) {
        listener(result)
    }
}
