package com.fenvozo.auth.ui

import com.fenvozo.auth.Auth

// Clears the map of every provider when there is no access token
class ProviderMapResetAction : (() -> Unit) {

    companion object {
        val instance = ProviderMapResetAction()
    }

    override fun invoke() {
        // Maps are cleared only when there is no token; a signed-in state keeps them.
        if (Auth.getAccessToken() == null) {
            for (provider in AuthUI.providers) {
                provider.map = emptyMap()
            }
        }
    }
}
