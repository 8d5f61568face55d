/*
 * Ignores the integer response and always reports Result.successResult to listener.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class SuccessOnIntCallback(private val listener: (result: Result) -> Unit) : (Int) -> Unit {
    override fun invoke(response: Int) {
        listener(Result.successResult)
    }
}
