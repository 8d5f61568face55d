/*
 * Reacts to an email-UI result: the dedicated cancel result closes the screen and reports a
 * cancel, other canceled results are only logged, and any other result does nothing.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class EmailResultHandler(private val fragment: LoginFragment) : (Result) -> Unit {
    override fun invoke(result: Result) {
        when {
            // Checked first, so a result equal to EmailUI.cancelResult never reaches the
            // isCanceled branch.
            result == EmailUI.cancelResult -> {
                fragment.popBackStack()
                fragment.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            }
            result.isCanceled -> {
                fragment.logClickEvent("view.signin.normal")
            }
        }
    }
}
