/*
 * Handles the outcome of a terms-of-service step in one-click sign-in. On success it copies birth
 * and nation from the result into the provider's map and registers with the accepted terms. On
 * cancel it either closes the screen or logs the view again. Any other result is passed to
 * OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class SignUpTermsHandler(
    private val signInFragment: OneClickSignInFragment,
    private val provider: Provider
) : (Result, List<TermsOfServiceData>) -> Unit {

    override fun invoke(termsOfServiceResult: Result, terms: List<TermsOfServiceData>) {
        // The fragment's view is hidden first and is shown again only on the success path.
        signInFragment.setViewVisibility(View.GONE)
        when {
            termsOfServiceResult.isSuccessful -> {
                val birth = termsOfServiceResult.userInfo?.get("birth") ?: ""
                val nation = termsOfServiceResult.userInfo?.get("nation") ?: ""

                // An empty or missing value leaves the map unchanged. A present value replaces any
                // existing entry for that key, because map + pair returns a new map.
                if (birth.isNotEmpty()) {
                    provider.map = provider.map + ("birth" to birth)
                }

                if (nation.isNotEmpty()) {
                    provider.map = provider.map + ("nation" to nation)
                }
                signInFragment.setViewVisibility(View.VISIBLE)
                Auth.register(
                    activity = signInFragment.requireActivity(),
                    provider = provider,
                    list = terms,
                    listener = JoinResultHandler6(signInFragment)
                )
            }
            termsOfServiceResult.isCanceled -> {
                // Only EmailUI.cancelResult closes the screen and notifies the caller; any other
                // cancel keeps the user here and logs the view event.
                if (termsOfServiceResult == EmailUI.cancelResult) {
                    signInFragment.popBackStack()
                    signInFragment.resultCallback?.invoke(
                        EmailUI.cancelResult,
                        null,
                        emptyMap()
                    )
                } else {
                    signInFragment.logEvent("view.signin.oneclick")
                }
            }
            else -> {
                OperationUI.handleResult(signInFragment, termsOfServiceResult) { }
            }
        }
    }
}
