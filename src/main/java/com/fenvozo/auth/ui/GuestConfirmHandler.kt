/*
 * Reacts to a guest-confirm dialog button: index 1 logs the confirm click and starts registration
 * with a new GuestProvider, and any other index only logs the cancel click.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.GuestProvider

internal class GuestConfirmHandler(private val fragment: LoginFragment) : (Int) -> Unit {
    override fun invoke(buttonIndex: Int) {
        if (buttonIndex == 1) {
            fragment.logClickEvent("click.signin.normal.noti.guest.confirm", GuestProvider())
            fragment.startRegisterFlow(GuestProvider())
        } else {
            fragment.logClickEvent("click.signin.normal.noti.guest.cancel", GuestProvider())
        }
    }
}
