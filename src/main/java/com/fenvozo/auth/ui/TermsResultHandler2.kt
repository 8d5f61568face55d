/*
 * Closes the one-click sign-in screen after the terms step and passes the outcome to its callback.
 * The list argument is ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

/**
 * Handles the terms of service result: closes the owner and reports success or cancellation.
 */
internal class TermsResultHandler2(
    private val owner: OneClickSignInFragment,
    private val token: AccessToken?
) : (Result, List<*>) -> Unit {
    override fun invoke(result: Result, list: List<*>) {
        if (result.isSuccessful) {
            owner.popBackStack()
            owner.resultCallback?.invoke(Result.successResult, token, emptyMap())
        } else if (result == EmailUI.cancelResult) {
            owner.popBackStack()
            owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        }
    }
}
