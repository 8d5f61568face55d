/*
 * A no-argument action that stops Auth's token refresh timer.
 */
package com.fenvozo.member.auth

internal object AuthResetAction : () -> Unit {
    override fun invoke() {
        Auth.cancelTokenRefreshTimer()
    }
}
