/*
 * Reacts to a dialog result code: 1 closes the signup fragment and passes the email to the result
 * callback as a login request; any other code clears the inputs.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI

internal class AlreadyRegisteredCallback(
    private val presenter: SignupEmailFragment,
    private val email: String
) : (Int) -> Unit {
    override fun invoke(resultCode: Int) {
        when (resultCode) {
            1 -> {
                presenter.closeFragment()
                presenter.resultCallback?.invoke(EmailUI.doLoginResult, mapOf("email" to email))
            }
            else -> presenter.clearInputs()
        }
    }
}
