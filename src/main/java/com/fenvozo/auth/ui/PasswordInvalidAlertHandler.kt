package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Ignores the member number and always reports success. Does nothing if the callback is null.
 */
class PasswordInvalidAlertHandler(private val callback: ((Result) -> Unit)?) : (Int) -> Unit {
    override fun invoke(memberNumber: Int) {
        callback?.invoke(Result.successResult)
    }
}
