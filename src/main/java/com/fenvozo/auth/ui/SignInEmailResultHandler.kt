/*
 * Handles email sign-in results on SignInFragment2. The exact EmailUI.cancelResult closes the
 * fragment and reports the cancel, another canceled result only logs a view event, and anything
 * else is ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class SignInEmailResultHandler(private val signInView: SignInFragment2) : (Result) -> Unit {
    override fun invoke(result: Result) {
        when {
            result == EmailUI.cancelResult -> {
                signInView.popBackStack()

                signInView.resultCallback?.invoke(EmailUI.cancelResult, null, mapOf())
            }
            result.isCanceled -> signInView.logEvent("view.signin.normal")
        }
    }
}
