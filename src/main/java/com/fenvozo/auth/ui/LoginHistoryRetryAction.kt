/*
 * Click handler that, whatever value is clicked, removes the captured login history from
 * OneClickSignInFragment with the flag set to true.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.LoginHistory

internal class LoginHistoryRetryAction(
    private val owner: OneClickSignInFragment,
    private val loginHistory: LoginHistory
) : (Int) -> Unit {
    override fun invoke(clicked: Int) {
        owner.removeLoginHistory(loginHistory, true)
    }
}
