/*
 * Handles a one-click login result from OneClickFragment, first hiding the content and stopping if
 * the fragment is inactive. Success goes to the terms agreement flow with the issued token. Server
 * error 43000, and codes 45006 or 41007 when the login history is the main one, go to the
 * registration terms flow for the provider. For any other history, 45006 or 41007 shows an alert
 * whose choice goes to LoginHistoryRetryCallback, and every remaining failure goes to
 * OperationUI.handleResult.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class OneClickLoginHandler(
    private val fragment: OneClickFragment,
    private val provider: Provider,
    private val loginHistory: LoginHistory
) : Function2<Result, AccessToken?, Unit> {

    override fun invoke(loginResult: Result, token: AccessToken?) {
        // Hidden before the inactive check, so it is cleared even on the early return.
        fragment.setContentVisibility(View.GONE)

        if (fragment.isInactive) {
            Logger.w("isFragmentNotAdded")
            return
        }

        when {
            loginResult.isSuccessful -> {
                // The token is captured here so it can be used once the terms are agreed.
                val handler = TermsOfServiceResultHandler2(fragment, token)
                fragment.setContentVisibility(View.VISIBLE, true)
                TermsOfServiceUI.agree(fragment, TermsResultHandler(fragment, handler))
            }
            loginResult.isServerError &&
                    loginResult.errorCode == 43000 -> {
                fragment.setContentVisibility(View.VISIBLE, true)
                TermsOfServiceUI.agreeForRegister(
                    fragment,
                    provider,
                    RegisterTermsOfServiceHandler(fragment, provider)
                )
            }
            // Unlike the 43000 branch, these codes match whether or not the error is a server
            // error.
            loginResult.errorCode == 45006 ||
                    loginResult.errorCode == 41007 -> {
                if (loginHistory.isMain) {
                    fragment.setContentVisibility(View.VISIBLE, true)
                    TermsOfServiceUI.agreeForRegister(
                        fragment,
                        provider,
                        RegisterTermsOfServiceHandler(fragment, provider)
                    )
                } else {
                    // For example, code 41007 gives "[41007] " followed by the localized
                    // expired-token text.
                    val message = "[${loginResult.errorCode}] " +
                        StringResourceHelper.getLocalizedString(
                            fragment.attachedContext,
                            "stove_auth_ui_one_click_token_expired_alert_message"
                        )
                    val positiveButton = StringResourceHelper.getLocalizedString(
                        fragment.attachedContext, "stove_auth_ui_confirm"
                    )
                    // The dialog's only button is the localized confirm label.
                    ChoiceDialogFragment
                        .create(
                            message = message,
                            positiveLabel = positiveButton,
                            onResult = LoginHistoryRetryCallback(fragment, loginHistory)
                        )
                        .show(fragment.requireActivity().supportFragmentManager, "alertFragment")
                }
            }
            else -> OperationUI.handleResult(fragment, loginResult, SilentResultHandler3)
        }
    }
}
