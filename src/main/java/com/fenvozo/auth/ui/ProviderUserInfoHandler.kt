/*
 * Handles user info from a provider sign-in: success stores it on the provider and logs in, while
 * cancel results either leave the screen or log an event.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

class ProviderUserInfoHandler(
    private val provider: Provider,
    private val presenter: SignInFragment
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, userInfo: Map<String, String>) {
        if (result.isSuccessful) {
            provider.map = userInfo
            presenter.login(provider)
        } else if (result == EmailUI.cancelResult) {
            presenter.popBackStack()
            presenter.loginCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        } else if (result.isCanceled) {
            presenter.logEvent("view.signin.normal")
        }
    }
}
