/*
 * Int callback that deletes the given login history with flag false, but only when the value is 1.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.LoginHistory

internal class LoginHistoryDisabler(
    private val store: OneClickFragment,
    private val history: LoginHistory
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        if (value == 1) {
            store.deleteLoginHistory(history, false)
        }
    }
}
