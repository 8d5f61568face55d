/*
 * Handles the email UI's outcome during registration: success registers an EmailProvider carrying
 * the result map with the given terms, while other results cancel, log an event or prefill a
 * field.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class RegisterResultHandler6(
    private val fragment: LoginFragment,
    private val termsOfService: List<TermsOfServiceData>
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, resultMap: Map<String, String>) {
        if (result.isSuccessful) {
            val provider = EmailProvider()
            provider.map = resultMap
            Auth.register(fragment.requireActivity(), provider, termsOfService, LoginResultHandler(fragment))
        } else if (result == EmailUI.cancelResult) {
            fragment.popBackStack()
            fragment.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        } else if (result.isCanceled) {
            fragment.logClickEvent("view.signin.normal")
        } else if (result == EmailUI.doLoginResult) {
            val email = resultMap["email"] as String?
            fragment.binding?.passwordInput?.setText(email)
        }
    }

}
