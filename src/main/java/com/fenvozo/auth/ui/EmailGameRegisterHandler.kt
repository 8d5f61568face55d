/*
 * Handles the result of a game registration check on the email connect screen. Success starts
 * Email.registerForGame with the typed password and hint, and RegisterUserResultHandler takes the
 * outcome. The other outcomes close the screen, log an event or go to generic error handling.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class EmailGameRegisterHandler(
    private val fragment: EmailConnectFragment,
) : Function2<Result, List<TermsOfServiceData>, Unit> {
    override fun invoke(
        registerGameResult: Result,
        termsOfServices: List<TermsOfServiceData>,
    ) {
        // The progress view is hidden for every outcome and shown again only when the follow-up
        // request starts.
        fragment.setProgressVisibility(View.GONE)

        if (registerGameResult.isSuccessful) {
            fragment.setProgressVisibility(View.VISIBLE)
            Email.registerForGame(
                fragment.attachedContext,
                fragment.binding?.emailPasswordEdit?.text.toString(),
                fragment.binding?.emailHintEdit?.text.toString(),
                termsOfServices,
                listener = RegisterUserResultHandler(fragment),
            )
        } else if (registerGameResult == EmailUI.cancelResult) {
            fragment.closeFragment()
            fragment.resultCallback?.invoke(EmailUI.cancelResult, emptyMap<String, String>())
        } else if (registerGameResult.isCanceled) {
            fragment.logEvent("view.settings.connect.email")
        } else {
            // Any other failure goes to OperationUI, and DiscardResultCallback2 ignores what it
            // returns.
            OperationUI.handleResult(
                fragment,
                registerGameResult,
                DiscardResultCallback2,
            )
        }
    }
}
