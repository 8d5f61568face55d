/*
 * Handles a one-click login result for OneClickSignInFragment, clearing the view visibility first.
 * An unavailable fragment only logs a warning. Success starts the terms-of-service agreement. A
 * server error shows an alert whose callback retries through LoginHistoryRetryAction. Other
 * failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class LoginResultHandler2(
    private val fragment: OneClickSignInFragment,
    private val provider: LoginHistory
) : (Result, AccessToken?) -> Unit {

    override fun invoke(result: Result, token: AccessToken?) {
        val fragment = fragment
        fragment.setViewVisibility(View.GONE)

        if (fragment.isUnavailable) {
            Logger.w("isFragmentNotAdded")
        } else if (result.isSuccessful) {
            val termsHandler = TermsAgreementHandler2(fragment, token)
            // Made visible again, since it was hidden above; the token reaches
            // TermsAgreementHandler2 wrapped by OperationResultHandler.
            fragment.setViewVisibility(View.VISIBLE, true)
            TermsOfServiceUI.agree(fragment, OperationResultHandler(fragment, termsHandler))
        } else if (result.isServerError) {
            // The alert's text key describes an expired one-click token; only the message and
            // confirm text are set, and the other labels are null.
            val message = StringResourceHelper.getLocalizedString(
                fragment.attachedContext,
                "stove_auth_ui_one_click_token_expired_alert_message"
            )
            val confirmText = StringResourceHelper.getLocalizedString(fragment.attachedContext, "stove_auth_ui_confirm")
            // Keeps the same login history entry, so the retry runs against the account that just
            // failed.
            val callback = LoginHistoryRetryAction(fragment, provider)

            val alertFragment = ChoiceDialogFragment.create(
                null,
                message,
                confirmText,
                null,
                null,
                callback
            )
            // Shown through the activity's fragment manager; requireActivity throws if the
            // fragment is detached.
            alertFragment.show(fragment.requireActivity().supportFragmentManager, "alertFragment")
        } else {
            OperationUI.handleResult(fragment, result, DiscardResultHandler2)
        }
    }
}
