/*
 * Delivers a Result to OperationUI's pending listener on the UI thread; when no listener is set,
 * nothing happens.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal object OperationResultHandler2 : (Result) -> Unit {
    override fun invoke(result: Result) {
        val listener = OperationUI.pendingListener
        if (listener != null) {
            // Cleared before the callback is posted, so each pending listener gets at most one
            // result.
            OperationUI.pendingListener = null

            Logger.d("result($result)")

            ThreadHelper.runOnUiThread(DeliverResultRunnable(listener, result))
        }
    }
}
