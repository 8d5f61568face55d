/*
 * Handles a join result for a LoginFragment: on success it starts terms-of-service agreement with
 * the received token, otherwise it passes the failure to OperationUI and ignores the follow-up.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.result.Result

internal class JoinResultHandler2(private val host: LoginFragment) :
    (Result, AccessToken?) -> Unit {
    override fun invoke(joinResult: Result, token: AccessToken?) {
        host.setProgressVisibility(View.GONE)
        if (joinResult.isSuccessful) {
            // The progress view is hidden first and then shown again, so it stays visible while
            // agreement is pending.
            host.setProgressVisibility(View.VISIBLE)

            TermsOfServiceUI.agree(
                host,
                TermsOfServiceResultHandler3(host, token)
            )
        } else {
            OperationUI.handleResult(host, joinResult, IgnoreResult)
        }
    }
}
