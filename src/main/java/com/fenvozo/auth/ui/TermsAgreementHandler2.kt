/*
 * Handles the terms-agreement outcome in the one-click sign-in flow. On success it pops the screen
 * and reports success with the stored token. On the email cancel result it pops and reports cancel
 * with no token. Any other result leaves both the screen and the callback untouched.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class TermsAgreementHandler2(
    private val authFlow: OneClickSignInFragment,
    private val accessToken: AccessToken?
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, data: List<TermsOfServiceData>) {
        if (result.isSuccessful) {
            authFlow.popBackStack()
            authFlow.resultCallback?.invoke(Result.successResult, accessToken, emptyMap())
        } else if (result == EmailUI.cancelResult) {
            authFlow.popBackStack()
            authFlow.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        }
    }
}
