package com.fenvozo.auth.ui

import com.fenvozo.auth.GuestProvider
import com.fenvozo.auth.Provider

/**
 * Listener for the guest-start confirmation dialog.
 */
internal class GuestConfirmDialogListener(
    private val loginPresenter: SignInFragment,
    private val provider: Provider,
) : Function1<Int, Unit> {
    /**
     * Starts guest sign-up only for the confirm button; logs the confirm or cancel click either way.
     */
    override fun invoke(which: Int) {
        // Any button value other than 1 is treated as cancel.
        if (which == 1) {
            loginPresenter.logEvent("click.signin.normal.noti.guest.confirm", provider)

            // A new GuestProvider is created for each confirmation and passed to terms
            // registration.
            val guestProvider = GuestProvider()
            loginPresenter.agreeForRegister(guestProvider)
        } else {
            loginPresenter.logEvent("click.signin.normal.noti.guest.cancel", provider)
        }
    }
}
