package com.fenvozo.auth.ui

import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.base.result.Result

internal class SingleProviderCheck(
    private val loginView: GuidLinkFragment,
    private val provider: Provider
) : () -> Unit {
    override fun invoke() {
        val user = Auth.getAccessToken()?.user

        // This is null when there is no token or user, so that case goes to refreshProviders
        // instead of finishing.
        val providerNumber = user?.providerUsers?.size

        if (providerNumber == 1) {
            // Only one provider is linked to the user, so the flow finishes with this provider.
            loginView.popBackStackSafely()

            loginView.resultListener?.invoke(Result.successResult, provider.providerCode)
        } else {
            loginView.refreshProviders()
        }
    }
}
