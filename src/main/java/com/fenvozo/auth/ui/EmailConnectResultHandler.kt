/*
 * Routes the email connect outcome back into EmailConnectFragment, closing it and passing success
 * or cancel through its resultCallback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class EmailConnectResultHandler(private val settingsFragment: EmailConnectFragment) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, params: Map<String, String>) {
        // Branches are tried in order, so the exact EmailUI.cancelResult match wins over the
        // broader isCanceled test; a result matching none does nothing.
        when {
            result == Result.successResult -> {
                settingsFragment.closeFragment()

                settingsFragment.resultCallback?.invoke(result, params)
            }
            result == EmailUI.cancelResult -> {
                settingsFragment.closeFragment()

                // The flow-specific cancel is reported to the caller as the generic
                // Result.canceledResult.
                settingsFragment.resultCallback?.invoke(Result.canceledResult, params)
            }
            result.isCanceled -> {
                settingsFragment.logEvent("view.settings.connect.email")
            }
            result == EmailUI.doLoginResult -> {
                val email = params["email"]
                settingsFragment.binding?.emailPasswordEdit?.setText(email)
            }
        }
    }
}
