/*
 * Settles the terms step for LoginFragment once the progress view is hidden. Success pops the
 * screen and reports Result.successResult along with the access token captured at construction.
 * EmailUI.cancelResult pops and reports a null token. Both hand over empty params, and the
 * received terms list goes unused.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsOfServiceSignInHandler(
    private val host: LoginFragment,
    private val accessToken: AccessToken?
) : (Result, List<TermsOfServiceData>) -> Unit {

    override fun invoke(result: Result, reason: List<TermsOfServiceData>) {
        host.setProgressVisibility(View.GONE)
        if (result.isSuccessful) {
            host.popBackStack()
            host.resultCallback?.invoke(
                Result.successResult,
                accessToken,
                emptyMap()
            )
        } else {
            // EmailUI.cancelResult wins over the canceled check below; other canceled results
            // leave the screen open and only log a view event, and remaining failures go to
            // OperationUI with NoOpResultListener3.
            when (result) {
                EmailUI.cancelResult -> {
                    host.popBackStack()
                    host.resultCallback?.invoke(
                        EmailUI.cancelResult,
                        null,
                        emptyMap()
                    )
                }

                else ->
                    if (result.isCanceled) {
                        host.logClickEvent("view.signin.normal")
                    } else {
                        OperationUI.handleResult(host, result, NoOpResultListener3)
                    }
            }
        }
    }
}
