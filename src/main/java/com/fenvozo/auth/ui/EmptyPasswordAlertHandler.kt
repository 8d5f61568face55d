/*
 * Ignores which alert button was chosen and reports success to the callback, if one is set.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class EmptyPasswordAlertHandler(private val callback: ((Result) -> Unit)?) : (Int) -> Unit {
    override fun invoke(value: Int) {
        callback?.invoke(Result.successResult)
    }
}
