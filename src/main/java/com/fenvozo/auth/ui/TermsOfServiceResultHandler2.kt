/*
 * Ends the one-click flow once terms are handled: success pops to root and passes the held token
 * with success, EmailUI.cancelResult pops to root with a null token, and any other result changes
 * nothing.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class TermsOfServiceResultHandler2(
        private val owner: OneClickFragment, private val token: AccessToken?) : Function2<Result, List<TermsOfServiceData>, Unit> {
    override fun invoke(result: Result, termsOfService: List<TermsOfServiceData>) {
        when {
            result.isSuccessful -> {
                owner.popToRoot()
                owner.resultCallback?.invoke(Result.successResult, token, emptyMap())
            }
            result == EmailUI.cancelResult -> {
                owner.popToRoot()
                owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            }
        }
    }
}
