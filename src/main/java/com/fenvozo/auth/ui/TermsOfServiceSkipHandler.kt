/*
 * Closes the one-click flow after the terms-of-service step. Success returns to the root and
 * reports success with the possibly null access token. EmailUI.cancelResult returns to the root
 * and reports the cancel with no token, and any other result is ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class TermsOfServiceSkipHandler(
    private val owner: OneClickFragment,
    private val accessToken: AccessToken?
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(termsOfServiceResult: Result, termsOfServiceList: List<TermsOfServiceData>) {
        if (termsOfServiceResult.isSuccessful) {
            owner.popToRoot()
            owner.resultCallback?.invoke(Result.successResult, accessToken, emptyMap())
        } else if (termsOfServiceResult == EmailUI.cancelResult) {
            owner.popToRoot()
            owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        }
    }
}
