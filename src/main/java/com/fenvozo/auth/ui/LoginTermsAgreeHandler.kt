/*
 * Completes sign-in on a SignInFragment after the terms agreement step. It hides progress, then
 * reports success with the held access token, reports a cancel, or shows the error through
 * OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result
import com.fenvozo.auth.termsofservice.TermsOfServiceData

internal class LoginTermsAgreeHandler(
    private val signInFragment: SignInFragment,
    private val accessToken: AccessToken?
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, termsOfServices: List<TermsOfServiceData>) {
        signInFragment.setProgressVisibility(View.GONE)

        if (result.isSuccessful) {
            signInFragment.popBackStack()

            signInFragment.loginCallback?.invoke(Result.successResult, accessToken, mapOf())
        } else {
            // The exact EmailUI.cancelResult is checked before the broader isCanceled test; only
            // it closes the fragment and notifies loginCallback, with a null token.
            when {
                result == EmailUI.cancelResult -> {
                    signInFragment.popBackStack()

                    signInFragment.loginCallback?.invoke(EmailUI.cancelResult, null, mapOf())
                }
                result.isCanceled -> signInFragment.logEvent("view.signin.normal")
                else -> OperationUI.handleResult(signInFragment, result, EmptyResultConsumer)
            }
        }
    }
}
