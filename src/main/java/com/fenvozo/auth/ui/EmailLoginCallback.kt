/*
 * Dialog click handler for SignupEmailFragment2. The value 1 closes the screen and reports
 * doLoginResult with the captured email under the key "email", and any other value clears the
 * inputs.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI

internal class EmailLoginCallback(
    private val owner: SignupEmailFragment2,
    private val email: String
) : (Int) -> Unit {
    override fun invoke(clicked: Int) {
        if (clicked == 1) {
            owner.popBackStack()
            owner.resultCallback?.invoke(EmailUI.doLoginResult, mapOf("email" to email))
        } else {
            owner.clearInputs()
        }
    }
}
