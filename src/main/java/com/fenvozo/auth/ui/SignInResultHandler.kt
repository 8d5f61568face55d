/*
 * Handles the sign-in outcome for LoginFragment. On success it moves on to terms-of-service
 * agreement with the access token. The email cancel result closes the screen and reports a cancel.
 * Every other result goes to OperationUI's generic handling.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.result.Result

internal class SignInResultHandler(private val fragment: LoginFragment) : (Result, AccessToken?) -> Unit {
    override fun invoke(result: Result, accessToken: AccessToken?) {
        // Progress is hidden first for every outcome, and the success branch turns it back on
        // while the terms flow runs.
        fragment.setProgressVisibility(View.GONE)
        when {
            result.isSuccessful -> {
                fragment.setProgressVisibility(View.VISIBLE)
                TermsOfServiceUI.agree(fragment, TermsOfServiceSignInHandler(fragment, accessToken))
            }
            result == EmailUI.cancelResult -> {
                fragment.popBackStack()
                fragment.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            }
            else -> {
                OperationUI.handleResult(fragment, result, NoOpResultConsumer3)
            }
        }
    }
}
