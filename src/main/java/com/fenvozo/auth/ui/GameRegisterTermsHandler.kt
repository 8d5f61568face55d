/*
 * Continues sign-in after the terms step on SignInFragment. Success starts Auth.register with the
 * provider and the returned terms list, and JoinResultTermsHandler handles that result.
 * EmailUI.cancelResult pops the screen and reports through loginCallback, and other failures go to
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

internal class GameRegisterTermsHandler(
    private val host: SignInFragment,
    private val provider: Provider
) : (Result, List<TermsOfServiceData>) -> Unit {

    override fun invoke(result: Result, list: List<TermsOfServiceData>) {
        // A detached host ignores the result and leaves the progress view as it was.
        if (!host.isAdded) return
        host.setProgressVisibility(View.GONE)
        if (result.isSuccessful) {
            // Hidden then shown again, so the spinner stays up during registration; both failure
            // branches leave it hidden.
            host.setProgressVisibility(View.VISIBLE)
            val context = host.requireActivity()
            Auth.register(
                context,
                provider,
                list,
                JoinResultTermsHandler(host)
            )
        } else {
            when (result) {
                EmailUI.cancelResult -> {
                    host.popBackStack()
                    host.loginCallback?.invoke(
                        EmailUI.cancelResult,
                        null,
                        emptyMap()
                    )
                }

                else -> OperationUI.handleResult(host, result, SilentResultHandler2)
            }
        }
    }
}
