/*
 * A dialog-click handler that logs the withdraw-notice close event, then reports success to the
 * optional callback; it ignores the clicked button index.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

class WithdrawCloseHandler(
    private val context: Context,
    private val callback: ((Result) -> Unit)?
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        OperationUI.addLogEvent(context, "click.signin.noti.withdraw.close")
        callback?.invoke(Result.successResult)
    }
}
