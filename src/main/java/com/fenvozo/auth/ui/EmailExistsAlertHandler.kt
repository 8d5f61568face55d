/*
 * Any integer choice from the alert becomes a success result for the optional callback; null means
 * no call.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class EmailExistsAlertHandler(private val callback: ((Result) -> Unit)?) : (Int) -> Unit {
    override fun invoke(value: Int) {
        callback?.invoke(Result.successResult)
    }
}
