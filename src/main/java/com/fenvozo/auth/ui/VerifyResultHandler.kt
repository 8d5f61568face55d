/*
 * The progress view is hidden and stored as GONE before the added-check, so a later view rebuild
 * does not show it again. If the fragment is still added, success opens the sent-success alert and
 * failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

// Handles the result of verifying another e-mail address in EmailRequestFragment2.
class VerifyResultHandler(private val fragment: EmailRequestFragment2, private val view: View) : Function1<Result, Unit> {

    override fun invoke(result: Result) {
        fragment.setContentVisibility(View.GONE, true)
        if (fragment.isNotAdded) {
            Logger.w("isFragmentNotAdded")
            return
        }
        if (result.isSuccessful) {
            // SendButtonResultHandler gets the fragment and the clicked view to act on after the
            // alert.
            EmailUI.showSentSuccessAlert(fragment, SendButtonResultHandler(fragment, view))
        } else {
            OperationUI.handleResult(fragment, result, ResultIgnoringCallback)
        }
    }
}
