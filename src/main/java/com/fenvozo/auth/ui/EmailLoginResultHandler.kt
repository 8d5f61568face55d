/*
 * Handles a dialog choice on SignupEmailFragment: value 1 closes it and reports doLoginResult with
 * the email; any other value clears the inputs.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI

internal class EmailLoginResultHandler(
    private val fragment: SignupEmailFragment,
    private val email: String
) : Function1<Int, Unit> {

     override fun invoke(value: Int) {
        if (value == 1) {
            fragment.closeFragment()
            fragment.resultCallback?.invoke(
                EmailUI.doLoginResult, mapOf("email" to email))
        } else {
            fragment.clearInputs()
        }
    }
}
