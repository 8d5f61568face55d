/*
 * Continues registration after the terms-of-service step on a SignInFragment. On success it copies
 * non-empty birth and nation values from the result's user info into the provider map, then calls
 * Auth.register with the agreed terms list. Cancellation either closes the fragment or logs a view
 * event, and other failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

class RegisterTermsHandler(
    private val fragment: SignInFragment, 
    private val provider: Provider
) : (Result, List<TermsOfServiceData>) -> Unit {

    override fun invoke(termsResult: Result, tosVersionList: List<TermsOfServiceData>) {
        val typedX = fragment

        typedX.setProgressVisibility(View.GONE)

        if (termsResult.isSuccessful) {
            // A missing userInfo or key becomes an empty string, so that key is left out of the
            // map rather than added blank; for example, birth present and nation absent adds only
            // birth.
            val birth = termsResult.userInfo?.get("birth") ?: ""
            val nation = termsResult.userInfo?.get("nation") ?: ""

            if (birth.isNotEmpty()) {
                provider.map = provider.map + ("birth" to birth)
            }
            if (nation.isNotEmpty()) {
                provider.map = provider.map + ("nation" to nation)
            }

            // Progress was hidden at the start and is shown again while registration runs;
            // JoinResultHandler3 receives its outcome.
            typedX.setProgressVisibility(View.VISIBLE)
            Auth.register(typedX.requireActivity(), provider, tosVersionList, JoinResultHandler3(typedX))
        } else if (termsResult.isCanceled) {
            // Only the email flow's cancel result closes the fragment and reports to
            // loginCallback; any other cancellation just logs the sign-in view event.
            if (termsResult == EmailUI.cancelResult) {
                typedX.popBackStack()
                typedX.loginCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            } else {
                typedX.logEvent("view.signin.normal")
            }
        } else {
            OperationUI.handleResult(typedX, termsResult, LogWithCaptchaCallback)
        }
    }
}
