/*
 * Acts on a choice value from ResetPasswordFragment: 1 signs out through Email with an
 * AuthUiResultHandler, while any other value pops the back stack and reports success with an empty
 * map.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.result.Result

internal class EmailSendOrCompleteHandler(
        private val target: ResetPasswordFragment) : Function1<Int, Unit> {
    override fun invoke(valueType: Int) {
        if (valueType == 1) {
            Email.signOut(target.attachedContext, AuthUiResultHandler(target))
        } else {
            target.popBackStack()
            target.resultCallback?.invoke(Result.successResult, emptyMap())
        }
    }
}
