/*
 * Reacts to a join result on the sign-in screen. Success moves on to the terms agreement, and
 * failure goes to OperationUI with a listener that ignores its outcome.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.result.Result

/**
 * After a successful join, runs the terms agreement. The token is carried to
 * LoginTermsAgreeHandler.
 */
internal class JoinResultTermsHandler(
    private val fragment: SignInFragment,
) : (Result, AccessToken?) -> Unit {
    override fun invoke(
        joinResult: Result,
        accessToken: AccessToken?,
    ) {
        // Progress is hidden on both paths first, and only the success path turns it back on while
        // the terms UI runs.
        fragment.setProgressVisibility(View.GONE)
        if (joinResult.isSuccessful) {
            fragment.setProgressVisibility(View.VISIBLE)
            TermsOfServiceUI.agree(fragment, LoginTermsAgreeHandler(fragment, accessToken))
        } else {
            OperationUI.handleResult(fragment, joinResult, IgnoredResultHandler2)
        }
    }
}
