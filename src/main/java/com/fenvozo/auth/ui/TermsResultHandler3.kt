package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

// Handles the terms-of-service result in SignInFragment2. On success it copies the optional
// "birth" and "nation" values into the provider map and registers; on EmailUI's cancel result it
// closes the screen, on any other cancel it logs the "view.signin.normal" event again.
internal class TermsResultHandler3(private val owner: SignInFragment2, private val provider: Provider) : Function2<Result, List<TermsOfServiceData>, Unit> {

    override fun invoke(result: Result, list: List<TermsOfServiceData>) {
        // Progress is hidden first and shown again only right before registering.
        owner.setProgressVisible(View.GONE)
        if (result.isSuccessful) {
            val userInfo = result.userInfo
            // Missing or empty values are skipped; a non-empty value replaces any existing entry
            // under the same key.
            val birth: String = userInfo?.get("birth") ?: ""
            val nation: String = userInfo?.get("nation") ?: ""
            if (birth.isNotEmpty()) {
                provider.map = provider.map + ("birth" to birth)
            }
            if (nation.isNotEmpty()) {
                provider.map = provider.map + ("nation" to nation)
            }
            owner.setProgressVisible(View.VISIBLE)
            // Registers with the terms list received alongside the successful result.
            Auth.register(owner.requireActivity(), provider, list, JoinResultHandler4(owner))
        } else if (result.isCanceled) {
            // Checked before the generic cancel handling, which only logs the view event again.
            if (result == EmailUI.cancelResult) {
                owner.popBackStack()
                owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            } else {
                owner.logEvent("view.signin.normal")
            }
        } else {
            OperationUI.handleResult(owner, result, SilentResultHandler)
        }
    }
}
