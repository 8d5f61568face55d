/*
 * Adapts a result-only callback to a listener that also takes a message, passing along the message
 * captured at construction.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class LoginResultForwarder6(private val listener: (Result, String?) -> Unit, private val message: String?) : Function1<Result, Unit> {
    override fun invoke(result: Result) {
        listener(result, message)
    }
}
