/*
 * Routes a cancel-withdrawal result: a successful one goes straight to the callback, and any other
 * one shows an error alert instead.
 */
package com.fenvozo.auth.ui

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class CancelWithdrawalHandler(private val callback: (Result) -> Unit, private val context: Context, private val manager: FragmentManager) :
    (Result) -> Unit {
    override fun invoke(cancelWithdrawalResult: Result) {
        if (cancelWithdrawalResult.isSuccessful) {
            callback(cancelWithdrawalResult)
        } else {
            // The callback is not invoked here; it is only handed to the alert, wrapped in
            // ResultForwarder2.
            OperationUI.showErrorAlert(context, manager, cancelWithdrawalResult, ResultForwarder2(callback))
        }
    }
}
