package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

/**
 * Handles the result from EmailUI.verifyAnother() when the user tries to change email.
 * On success or EmailUI's cancel result, dismisses the EmailRequestFragment and forwards the result.
 */
internal class EmailRequestResultHandler(private val fragment: EmailRequestFragment) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, userInfo: Map<String, String>) {
        // Success and EmailUI's cancel close this screen; a plain cancel keeps it open and logs
        // the view again.
        if (result == EmailUI.cancelResult || result.isSuccessful) {
            fragment.popToPrevious()
            fragment.resultCallback?.invoke(result, userInfo)
        } else if (result.isCanceled) {
            fragment.logEvent("view.settings.account.request.email")
        }
    }
}
