/*
 * Handles the outcome of an email sign-in attempt on SignInFragment2, hiding the loading view
 * first. A detached fragment only logs, success logs in with an EmailProvider holding the account
 * map, and most errors go to OperationUI. Codes 49700 and 43002 instead switch the form into
 * captcha mode: the flag is set, the input cleared, a new captcha fetched and a matching hint
 * shown.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class CaptchaFailureHandler(private val fragment: SignInFragment2,
) : Function2<Result, Map<String, String>, Unit> {
    override fun invoke(result: Result, accountInfo: Map<String, String>) {
        fragment.setLoadingVisibility(View.GONE)
        when {
            fragment.isFragmentNotAdded() ->
                Logger.w("isFragmentNotAdded")
            result.isSuccessful ->
                    fragment.loginWith(EmailProvider().apply { map = accountInfo })
            // Example: code 49700 fails this test, so it falls to the captcha branch with no
            // OperationUI call; code 43002 reaches that branch too but is also reported through
            // LogWithCaptchaCallback below.
            result.errorCode != 49700 && result.errorCode != 43002 ->
                    OperationUI.handleResult(fragment, result, NoOpResultHandler3)
            // These error codes require the captcha to be shown before the next attempt
            else -> {
                if (result.errorCode == 43002)
                    OperationUI.handleResult(fragment, result, LogWithCaptchaCallback)

                val errorCode = result.errorCode

                fragment.captchaShown = true
                fragment.binding?.setHasNetworkError(true)
                // The loading view is shown again while Captcha.fetch runs, and the fetch outcome
                // goes to FragmentResultHandler.
                fragment.setLoadingVisibility(View.VISIBLE, true)
                fragment.binding?.emailInput?.setText("")
                Captcha.fetch(fragment.attachedContext
                        ,FragmentResultHandler(fragment))
                val description = when (errorCode) {
                    43002 ->
                        StringResourceHelper.getLocalizedString(fragment.attachedContext
                                ,"stove_auth_ui_captcha_multiple_password_fail_description")
                    else ->
                        StringResourceHelper.getLocalizedString(fragment.attachedContext
                                ,"stove_auth_ui_captcha_security_description")
                }
                fragment.binding?.hintText?.text = description
                fragment.logEvent("view.signin.normal.captcha"
                        , EmailProvider()
                        , result)
            }
        }
    }
}
