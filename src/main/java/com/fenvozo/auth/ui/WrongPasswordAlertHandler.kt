/*
 * Whatever button index the alert reports, the optional callback receives a success result.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class WrongPasswordAlertHandler(
    private val callback: ((Result) -> Unit)?
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        callback?.invoke(Result.successResult)
    }
}
