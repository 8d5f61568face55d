/*
 * Completes the login flow after the terms of service screen and always hides the progress view
 * first. Success pops the back stack and reports successResult with the stored access token. The
 * cancel result pops and reports cancel with a null token, and any other failure goes to
 * OperationUI.handleResult.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

// Handles the terms of service result: reports success with the token, the cancel result, or other errors
internal class TermsAgreementHandler(
    private val host: LoginFragment,
    private val token: AccessToken?
) : ((Result, List<*>) -> Unit) {

    override fun invoke(termsOfServiceResult: Result, unused: List<*>) {
        host.setProgressVisibility(View.GONE)

        if (!termsOfServiceResult.isSuccessful) {
            val cancel = EmailUI.cancelResult
            if (termsOfServiceResult == cancel) {
                host.popBackStack()
                host.resultCallback?.invoke(cancel, null, emptyMap())
            } else {
                val callback = IgnoredResultHandler3
                OperationUI.handleResult(host, termsOfServiceResult, callback)
            }
        } else {
            host.popBackStack()

            val host = host
            val resultCallback = host.resultCallback
            if (resultCallback != null) {
                val successResult = Result.successResult
                // The token is the one given at construction and may be null. If the host has no
                // resultCallback, the success goes unreported.
                resultCallback(successResult, token, emptyMap())
            }
        }
    }
}
