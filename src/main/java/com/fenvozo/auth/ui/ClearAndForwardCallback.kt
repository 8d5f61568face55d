/*
 * Closes the withdraw screen first, then passes the result unchanged to its optional
 * resultCallback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ClearAndForwardCallback(private val owner: WithdrawFragment2) : (Result) -> Unit {
    override fun invoke(result: Result) {
        owner.closeSelf()
        owner.resultCallback?.invoke(result)
    }
}
