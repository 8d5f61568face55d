package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

/**
 * Handles the result from Email.findPassword() call in FindPasswordFragment.
 * Shows a success dialog, an error alert, or an unregistered email alert.
 */
internal class FindPasswordUiResultHandler(private val fragment: FindPasswordFragment) : (Result) -> Unit {
    override fun invoke(result: Result) {
        // Hidden and saved first, so the spinner clears even when the fragment is gone.
        fragment.setContentVisibility(View.GONE, true)

        // No dialog is shown on a detached or state-saved fragment.
        if (FindPasswordFragment.isUnavailable(fragment)) {
            Logger.w("isFragmentNotAdded")
            return
        }

        // 성공
        if (result.isSuccessful) {
            EmailUI.showSentSuccessAlert(fragment, CompletionCallbackHandler(fragment))
            return
        }

        // 미등록 이메일
        if (result.isServerError && result.errorCode == 10102) {
            EmailUI.showUnregisteredEmailAlert(fragment)
            return
        }

        // 오류 처리
        OperationUI.handleResult(fragment, result, NoOpResultAction())
    }
}
