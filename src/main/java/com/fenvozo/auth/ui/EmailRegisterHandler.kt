/*
 * Handles the outcome of the email sign-up step. On success it puts the collected user info into
 * an EmailProvider and registers it with the given terms, reporting back to the LoginFragment
 * through SignInResultHandler. On failure it passes the result to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

/**
 * 이메일 가입 결과를 받아 이메일 계정 등록을 처리합니다.
 */
internal class EmailRegisterHandler(
    val host: LoginFragment,
    val termsOfService: List<TermsOfServiceData>
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, userInfo: Map<String, String>) {
        // The spinner is hidden first and shown again only before the register call, so a failed
        // result leaves it hidden.
        host.setProgressVisibility(View.GONE)
        if (result.isSuccessful) {
            val provider =
                EmailProvider()
            provider.map = userInfo
            host.setProgressVisibility(View.VISIBLE)

            Auth.register(
                host.requireActivity(),
                provider,
                termsOfService,
                SignInResultHandler(host)
            )
        } else {
            OperationUI.handleResult(
                host,
                result,
                SilentResultHandler4
            )
        }
    }
}
