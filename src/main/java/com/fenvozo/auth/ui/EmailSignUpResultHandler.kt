/*
 * Handles the email sign-up result. With registFlag set, success returns the server args to the
 * caller. Without it, success goes on to game registration. A server error with code 10124 shows
 * the already-registered alert. Any other failure goes to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class EmailSignUpResultHandler(
    private val fragment: SignupEmailFragment2,
    private val email: String,
    private val password: String,
    private val termsOfServices: List<TermsOfServiceData>,
) : Function2<Result, Map<String, String>, Unit> {
    override fun invoke(
        registerResult: Result,
        args: Map<String, String>,
    ) {
        // The overlay is hidden before branching, whatever the result.
        fragment.setOverlayVisibility(View.GONE)

        if (registerResult.isSuccessful) {
            // With registFlag true, game registration is skipped: the screen pops and the caller
            // gets success with the sign-up args.
            if (fragment.registFlag) {
                fragment.popBackStack()
                fragment.resultCallback?.invoke(Result.successResult, args)
            } else {
                // Registers for the game with the same email, password and terms, and
                // ConnectResultHandler handles the outcome.
                Email.registerForGame(
                    fragment.attachedContext,
                    email,
                    password,
                    termsOfServices,
                    listener = ConnectResultHandler(fragment),
                )
            }
        } else if (registerResult.isServerError && registerResult.errorCode == 10124) {
            EmailUI.showAlreadyRegisteredAlert(
                fragment,
                EmailLoginCallback(fragment, email),
            )
        } else {
            // CaptchaRequestHandler is given the failed result and all sign-up inputs.
            OperationUI.handleResult(
                fragment,
                registerResult,
                CaptchaRequestHandler(fragment, registerResult, email, password, termsOfServices),
            )
        }
    }
}
