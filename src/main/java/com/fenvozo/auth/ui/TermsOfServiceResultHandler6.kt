/*
 * Continues login after the terms-of-service step. On success it copies the entered birth and
 * nation values onto the provider credential and registers with the agreed terms list. A cancel
 * either closes the screen or logs the view again, and other failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsOfServiceResultHandler6(
    private val host: LoginFragment,
    private val credential: Provider,
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(
        termsOfServiceResult: Result,
        list: List<TermsOfServiceData>,
    ) {
        host.setProgressVisibility(View.GONE)
        if (termsOfServiceResult.isSuccessful) {
            // Pull the collected birth/nationality and stage them on the provider credential.
            val info = termsOfServiceResult.userInfo
            // A missing userInfo or key becomes an empty string, and empty values are skipped, so
            // any earlier entry under that key stays.
            val birthValue = info?.get("birth") ?: ""
            val nationValue = info?.get("nation") ?: ""
            if (birthValue.isNotEmpty()) {
                // The + operator builds a new map that replaces an existing birth key, e.g. {a=1}
                // plus birth=1990 gives {a=1, birth=1990}.
                credential.map = credential.map + ("birth" to birthValue)
            }
            if (nationValue.isNotEmpty()) {
                credential.map = credential.map + ("nation" to nationValue)
            }
            host.setProgressVisibility(View.VISIBLE)
            val hostActivity = host.requireActivity()
            Auth.register(hostActivity, credential, list, JoinResultHandler5(host))
        } else if (termsOfServiceResult.isCanceled) {
            // The email UI's close result pops this screen and is passed on;
            // any other cancel logs the sign-in view again.
            if (termsOfServiceResult == EmailUI.cancelResult) {
                host.popBackStack()
                // The caller gets the email UI's cancel result with a null token and an empty map.
                host.resultCallback?.invoke(EmailUI.cancelResult, null, mapOf())
            } else {
                host.logClickEvent("view.signin.normal")
            }
        } else {
            OperationUI.handleResult(host, termsOfServiceResult, IgnoredResultHandlerFive)
        }
    }
}
