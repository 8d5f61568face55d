/*
 * Handles the delete-history alert choice and removes the login history only on the confirm
 * choice.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.LoginHistory

internal class ConfirmDeleteHistory(private val fragment: OneClickSignInFragment, private val history: LoginHistory?) : (Int) -> Unit {
    override fun invoke(which: Int) {
        // 1 is the confirm choice of the alert
        if (which == 1) {
            // A null history throws NullPointerException here, but only when the confirm choice is
            // made.
            fragment.removeLoginHistory(history!!, false)
        }
    }
}
