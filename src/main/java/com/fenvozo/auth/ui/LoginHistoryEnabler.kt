/*
 * Int callback that deletes the given login history with flag true, whatever value arrives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.LoginHistory

internal class LoginHistoryEnabler(
    private val store: OneClickFragment,
    private val history: LoginHistory
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        store.deleteLoginHistory(history, true)
    }
}
