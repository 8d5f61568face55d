/*
 * On choice 1, unlinks the provider from the access token's user, reporting to
 * LoginFragmentCallback; any other value, or no token or user, does nothing.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider

internal class UnlinkProviderHandler(
    private val fragment: GuidLinkFragment,
    private val provider: Provider
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        if (value == 1) {
            val accessToken = Auth.getAccessToken() ?: return
            val user = accessToken.user ?: return
            val context = fragment.attachedContext
            val callback = LoginFragmentCallback(fragment)
            user.unlink(context, provider, callback)
        }
    }
}
