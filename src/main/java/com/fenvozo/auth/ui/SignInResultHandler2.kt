package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

// Result handler for OneClickSignInFragment: on EmailUI's cancel result it closes the screen and
// reports that result; on any other cancel it logs the "view.signin.oneclick" event again.
internal class SignInResultHandler2(
    private val owner: OneClickSignInFragment
) : Function1<Result, Unit> {

    override fun invoke(result: Result) {
        // Checked before the general cancel branch; other failures that are not cancels are
        // ignored here.
        if (result == EmailUI.cancelResult) {
            owner.popBackStack()
            owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
        } else if (result.isCanceled) {
            owner.logEvent("view.signin.oneclick")
        }
    }
}
