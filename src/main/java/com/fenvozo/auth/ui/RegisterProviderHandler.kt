/*
 * Handles the game registration check for a provider sign-in. Success calls Auth.register with the
 * provider and accepted terms, and JoinResultHandler2 takes the outcome. Cancel pops the screen
 * and reports back. Any other failure goes to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class RegisterProviderHandler(
    private val fragment: LoginFragment,
    private val provider: Provider,
) : Function2<Result, List<TermsOfServiceData>, Unit> {
    override fun invoke(
        registerGameResult: Result,
        termsOfServices: List<TermsOfServiceData>,
    ) {
        // Progress is hidden first and shown again only when registration starts.
        fragment.setProgressVisibility(View.GONE)

        if (registerGameResult.isSuccessful) {
            fragment.setProgressVisibility(View.VISIBLE)
            Auth.register(
                fragment.requireActivity(),
                provider,
                termsOfServices,
                JoinResultHandler2(fragment),
            )
        } else if (registerGameResult == EmailUI.cancelResult) {
            // On cancel, the caller gets the cancel result, a null second argument and an empty
            // map.
            fragment.popBackStack()
            fragment.resultCallback?.invoke(
                EmailUI.cancelResult,
                null,
                emptyMap<String, String>(),
            )
        } else {
            // DiscardResult ignores what error handling returns.
            OperationUI.handleResult(
                fragment,
                registerGameResult,
                DiscardResult,
            )
        }
    }
}
