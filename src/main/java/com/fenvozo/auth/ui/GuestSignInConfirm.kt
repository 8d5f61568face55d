/*
 * Handles the answer to the guest sign-in confirmation on SignInFragment2. A choice of 1 logs a
 * confirm event, shows loading and asks TermsOfServiceUI to agree terms for a guest registration.
 * Any other value only logs a cancel event.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.GuestProvider
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI

internal class GuestSignInConfirm(private val signInView: SignInFragment2) : (Int) -> Unit {
    override fun invoke(choice: Int) {
        if (choice == 1) {
            signInView.logEvent(
                "click.signin.normal.noti.guest.confirm",
                GuestProvider()
            )

            // One provider instance is shared by the terms request and its result handler.
            val provider = GuestProvider()

            signInView.setLoadingVisibility(View.VISIBLE, true)

            TermsOfServiceUI.agreeForRegister(
                signInView,
                provider,
                TermsResultHandler3(signInView, provider)
            )
        } else {
            signInView.logEvent(
                "click.signin.normal.noti.guest.cancel",
                GuestProvider()
            )
        }
    }
}
