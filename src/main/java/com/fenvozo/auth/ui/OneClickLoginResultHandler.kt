/*
 * Handles a one-click login attempt for a saved LoginHistory. After the content is hidden, success
 * starts the terms-of-service agreement, a server error shows a token-expired alert, and other
 * failures go to OperationUI; a detached fragment only logs.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class OneClickLoginResultHandler(
        private val owner: OneClickFragment,
        private val history: LoginHistory
) : Function2<Result, AccessToken?, Unit> {
    override fun invoke(result: Result, accessToken: AccessToken?) {
        owner.setContentVisibility(View.GONE)
        when {
            owner.isInactive -> Logger.w("isFragmentNotAdded")
            result.isSuccessful -> {
                // Content is shown again while the terms step runs; TermsResultHandler receives
                // the skip handler built with the new token.
                val handleSkip = TermsOfServiceSkipHandler(owner, accessToken)
                owner.setContentVisibility(View.VISIBLE, true)

                val handleAgree = TermsResultHandler(owner, handleSkip)
                TermsOfServiceUI.agree(owner, handleAgree)
            }
            // The alert's result goes to LoginHistoryEnabler together with this history entry.
            result.isServerError ->
                ChoiceDialogFragment.create(message =
                StringResourceHelper.getLocalizedString(owner.attachedContext,
                        "stove_auth_ui_one_click_token_expired_alert_message"),
                        positiveLabel = StringResourceHelper.getLocalizedString(owner.attachedContext,
                                "stove_auth_ui_confirm"),
                        onResult = LoginHistoryEnabler(owner, history))
                        .show(owner.requireActivity().supportFragmentManager, "alertFragment")
            else -> OperationUI.handleResult(owner, result
                    , NoOpResultCallback5)
        }
    }
}
