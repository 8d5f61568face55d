/*
 * Ignores the alert's integer argument and reports success to the optional callback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class CaptchaAlertHandler(
    private val callback: ((Result) -> Unit)?
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        callback?.invoke(Result.successResult)
    }
}
