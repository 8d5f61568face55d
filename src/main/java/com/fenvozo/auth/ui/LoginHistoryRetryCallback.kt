/*
 * Click handler that, whatever value is clicked, deletes the captured login history from
 * OneClickFragment with the flag set to true.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.LoginHistory

internal class LoginHistoryRetryCallback(
    private val owner: OneClickFragment,
    private val loginHistory: LoginHistory
) : (Int) -> Unit {
    override fun invoke(clicked: Int) {
        owner.deleteLoginHistory(loginHistory, true)
    }
}
