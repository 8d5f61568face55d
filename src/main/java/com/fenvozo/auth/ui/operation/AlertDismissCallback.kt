/*
 * Ignores which dialog button was pressed and reports success to the listener, if one is set.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class AlertDismissCallback(private val callback: ((Result) -> Unit)?) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        callback?.invoke(Result.successResult)
    }
}
