/*
 * A single shared action that cancels the token refresh timer whenever it is invoked.
 */
package com.fenvozo.auth

internal object SignOutAction : () -> Unit {

    override fun invoke() {
        Auth.cancelTokenRefreshTimer()
    }
}
