/*
 * Handles a login result on the one-click sign-in screen. Success asks for terms agreement, and
 * TermsResultHandler2 keeps the token. A server error with code 43000 starts the register terms
 * flow for the same provider. Other failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class TermsOfServiceLoginHandler(
    private val fragment: OneClickSignInFragment,
    private val provider: Provider,
) : Function2<Result, AccessToken?, Unit> {
    override fun invoke(
        loginResult: Result,
        token: AccessToken?,
    ) {
        // The view is hidden before any check, so it stays hidden when the fragment is
        // unavailable.
        fragment.setViewVisibility(View.GONE)

        // When the fragment is unavailable only a warning is logged, and the login result is
        // dropped without any callback.
        if (fragment.isUnavailable) {
            Logger.w("isFragmentNotAdded")
        } else {
            if (loginResult.isSuccessful) {
                val callback = TermsResultHandler2(fragment, token)
                fragment.setViewVisibility(View.VISIBLE, true)
                // OperationResultHandler wraps TermsResultHandler2, which carries the token from
                // this login.
                TermsOfServiceUI.agree(
                    fragment,
                    OperationResultHandler(fragment, callback),
                )
            } else if (loginResult.isServerError && loginResult.errorCode == 43000) {
                fragment.setViewVisibility(View.VISIBLE, true)
                TermsOfServiceUI.agreeForRegister(
                    fragment,
                    provider,
                    SignUpTermsHandler(fragment, provider),
                )
            } else {
                // DiscardResultTwo ignores what error handling returns.
                OperationUI.handleResult(
                    fragment,
                    loginResult,
                    DiscardResultTwo,
                )
            }
        }
    }
}
