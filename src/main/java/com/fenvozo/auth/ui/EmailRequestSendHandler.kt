package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

/**
 * Handles the result from Email.verify() call in EmailRequestFragment.
 * Shows a success alert or handles the error.
 */
internal class EmailRequestSendHandler(private val fragment: EmailRequestFragment) : (Result) -> Unit {
    override fun invoke(result: Result) {
        // Hidden and saved first, so the spinner clears even when the fragment is gone.
        fragment.setContentVisibility(View.GONE, true)

        // No alert is shown on a detached or state-saved fragment.
        if (EmailRequestFragment.isUnavailable(fragment)) {
            Logger.w("isFragmentNotAdded")
            return
        }

        // 성공
        if (result.isSuccessful) {
            EmailUI.showSentSuccessAlert(fragment, CompletionStateHandler(fragment))
            return
        }

        // 오류 처리
        OperationUI.handleResult(fragment, result, IgnoreResultHandler2)
    }
}
