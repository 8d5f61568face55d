/*
 * Delivers Result.successResult to the callback. It holds no state besides the callback.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result

internal class NotifySuccess(private val callback : (Result) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke(Result.successResult)
    }

}
