/*
 * Hides the progress view once an operation finishes, so both branches clear the indicator. A
 * successful result and its terms list go straight to the callback. A failure goes to OperationUI
 * with an action that can later invoke the callback with the same result and list.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class OperationResultHandler(
    private val progressView: OneClickSignInFragment,
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, tosList: List<TermsOfServiceData>) {
        progressView.setViewVisibility(View.GONE)
        if (result.isSuccessful) {
            callback(result, tosList)
        } else {
            OperationUI.handleResult(
                fragment = progressView,
                result = result,
                listener = TermsOfServiceListCallbackAction(callback, result, tosList)
            )
        }
    }
}
