/*
 * Finishes sign-in for SignInFragment2 once terms of service are handled. The loading view is
 * hidden first. Success pops the back stack and reports success with the stored access token,
 * while EmailUI.cancelResult pops it and reports the cancel with no token. Any other result goes
 * to OperationUI.handleResult with a no-op follow-up, and the screen stays open.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class TermsOfServiceAcceptHandler(
    private val owner: SignInFragment2,
    private val accessToken: AccessToken
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(termsOfServiceResult: Result, termsOfServiceList: List<TermsOfServiceData>) {
        owner.setLoadingVisibility(View.GONE)
        if (termsOfServiceResult.isSuccessful) {
            owner.popBackStack()
            owner.resultCallback?.invoke(Result.successResult, accessToken, emptyMap())
        } else if (termsOfServiceResult == EmailUI.cancelResult) {
            owner.popBackStack()
            owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        } else {
            OperationUI.handleResult(owner, termsOfServiceResult, NoOpResultConsumer4)
        }
    }
}
