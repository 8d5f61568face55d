/*
 * Runs after a link change on a GuidLinkFragment: when the signed-in user has exactly one provider
 * user, it closes the screen and reports success with this provider's code; otherwise, including
 * no token, it refreshes the host's provider list.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.base.result.Result

internal class ProviderUnlinkCheck(
    private val host: GuidLinkFragment,
    private val provider: Provider
) : Function0<Unit> {
    override fun invoke() {
        val accessToken = Auth.getAccessToken()
        if (accessToken?.user?.providerUsers?.size == 1) {
            host.popBackStackSafely()
            host.resultListener?.invoke(
                Result.successResult,
                provider.providerCode,
            )
        } else {
            host.refreshProviders()
        }
    }
}
