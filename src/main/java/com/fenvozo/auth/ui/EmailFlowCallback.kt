/*
 * Dialog click handler for ResetPasswordFragment that turns the clicked value into either an email
 * sign-out or a successful close of the screen.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.result.Result

internal class EmailFlowCallback(
    private val owner: ResetPasswordFragment
) : (Int) -> Unit {
    override fun invoke(clicked: Int) {
        if (clicked == 1) {
            // The outcome of the email sign-out goes to PostLoginResultHandler, not to the
            // callback.
            Email.signOut(owner.attachedContext, PostLoginResultHandler(owner))
        } else {
            // Any value other than 1 takes this branch, including 0 and negative values.
            owner.popBackStack()
            owner.resultCallback?.invoke(Result.successResult, emptyMap())
        }
    }
}
