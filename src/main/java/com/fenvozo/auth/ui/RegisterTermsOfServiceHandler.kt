/*
 * Continues one-click registration after the terms-of-service step returns. On success, non-empty
 * birth and nation values from the result's userInfo are copied into the provider map, the content
 * is shown again, and Auth.register runs with the terms list and a JoinResultHandler. A cancel
 * equal to EmailUI.cancelResult returns to the root and reports it. Any other cancel only adds a
 * view log event, and errors go to OperationUI.handleResult.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class RegisterTermsOfServiceHandler(
    private val owner: OneClickFragment,
    private val provider: Provider
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(termsOfServiceResult: Result, termsOfServiceList: List<TermsOfServiceData>) {
        owner.setContentVisibility(View.GONE)
        if (termsOfServiceResult.isSuccessful) {
            val birth = termsOfServiceResult.userInfo?.get("birth") ?: ""
            val nation = termsOfServiceResult.userInfo?.get("nation") ?: ""
            if (birth.isNotEmpty()) {
                // provider.map is reassigned to a new map rather than mutated. A missing or empty
                // value leaves any existing entry untouched.
                provider.map = provider.map + ("birth" to birth)
            }
            if (nation.isNotEmpty()) {
                provider.map = provider.map + ("nation" to nation)
            }
            owner.setContentVisibility(View.VISIBLE)
            Auth.register(owner.requireActivity(), provider, termsOfServiceList, JoinResultHandler(owner))
        } else if (termsOfServiceResult.isCanceled) {
            if (termsOfServiceResult == EmailUI.cancelResult) {
                owner.popToRoot()
                owner.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            } else {
                owner.addLogEvent("view.signin.oneclick")
            }
        } else {
            OperationUI.handleResult(owner, termsOfServiceResult, EmptyResultCallback)
        }
    }
}
