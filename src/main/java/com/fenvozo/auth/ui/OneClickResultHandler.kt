/*
 * Reacts to a result on OneClickFragment: EmailUI.cancelResult, checked first, pops to root and
 * reports that cancel with a null token; any other canceled result only logs a view event, and the
 * rest are ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class OneClickResultHandler(private val owner: OneClickFragment) : Function1<Result, Unit> {
    override fun invoke(result: Result) {
        when {
            result == EmailUI.cancelResult -> {
                owner.popToRoot()
                owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            }
            result.isCanceled -> owner.addLogEvent("view.signin.oneclick")
        }
    }
}
