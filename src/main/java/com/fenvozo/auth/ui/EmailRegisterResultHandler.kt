/*
 * Routes email-flow results back into EmailLoginFragment. Success and the email cancel result
 * dismiss the screen and forward the result to the fragment's callback, while doLoginResult
 * prefills the alternate email field.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class EmailRegisterResultHandler(
    private val owner: EmailLoginFragment
) : (Result, Map<String, String>) -> Unit {

    override fun invoke(result: Result, data: Map<String, String>) {
        when {
            result == Result.successResult -> {
                owner.dismissScreen()
                owner.resultCallback?.invoke(result, data)
            }

            result == EmailUI.cancelResult -> {
                owner.dismissScreen()
                owner.resultCallback?.invoke(EmailUI.cancelResult, data)
            }

            // Only canceled results that did not match cancelResult above reach this branch, and
            // they are only logged. A result that matches no branch is ignored.
            result.isCanceled -> {
                owner.logEvent("view.settings.connect.email")
            }

            result == EmailUI.doLoginResult -> {
                val email = data["email"]
                // A missing "email" key sets null text, and a null binding skips the update.
                owner.binding?.emailInputAlt?.setText(email)
            }
        }
    }
}
