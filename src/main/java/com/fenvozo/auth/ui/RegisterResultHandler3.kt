/*
 * Handles a registration result for SignInFragment2. On success, the returned map is packed into
 * an EmailProvider and registration continues through Auth with the stored terms. Other outcomes
 * either close the screen, log the sign-in view again, or prefill the input.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class RegisterResultHandler3(
    private val fragment: SignInFragment2,
    private val termsOfServiceList: List<TermsOfServiceData>
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(registerResult: Result, map: Map<String, String>) {
        fragment.setProgressVisible(View.GONE)
        if (registerResult.isSuccessful) {
            // The provider takes the map from this result as given.
            val provider = EmailProvider().apply { this.map = map }
            Auth.register(
                fragment.requireActivity(),
                provider,
                termsOfServiceList,
                AccessTokenResultHandler2(fragment)
            )
        } else {
            // Closes the screen and reports the cancel with no token and an empty map.
            if (registerResult == EmailUI.cancelResult) {
                fragment.popBackStack()
                fragment.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            } else if (registerResult.isCanceled) {
                fragment.logEvent("view.signin.normal")
            } else if (registerResult == EmailUI.doLoginResult) {
                // If the map has no email entry, the input is set to null text.
                val email = map["email"]
                fragment.binding?.codeInput?.setText(email)
            }
        }
    }
}
