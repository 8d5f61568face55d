/*
 * The sign-in call hands this handler its result and a string map. The progress view is hidden
 * before anything else. On success the map is put on a new EmailProvider and used to log in. On a
 * captcha code the fragment is put into captcha mode and a captcha is fetched.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

// Handles the sign-in result in LoginFragment: logs in on success, shows the captcha for the
// error codes 49700 and 43002, asks for the game terms on 45006 and reports anything else.
internal class CaptchaResultHandler3(private val owner: LoginFragment, private val email: String, private val password: String) : Function2<Result, Map<String, String>, Unit> {

    override fun invoke(result: Result, map: Map<String, String>) {
        // Hidden before the added-check, so the progress view is cleared even when the method
        // returns early.
        owner.setProgressVisibility(View.GONE)
        if (owner.isFragmentNotAdded()) {
            Logger.w("isFragmentNotAdded")
            return
        }
        if (result.isSuccessful) {
            val provider = EmailProvider()
            // The map from the sign-in result becomes the provider's map, so loginWithProvider
            // uses it.
            provider.map = map
            owner.loginWithProvider(provider)
            return
        }
        val code = result.errorCode
        if (code == 49700 || code == 43002) {
            // Only 43002 also goes through OperationUI before the captcha is set up; 49700 goes
            // straight to the captcha.
            if (code == 43002) {
                OperationUI.handleResult(owner, result, NoOpResultHandler5)
            }
            val code = result.errorCode
            owner.captchaVisible = true
            owner.binding?.setLoading(true)
            owner.setProgressVisibility(View.VISIBLE, true)
            owner.binding?.emailInput?.setText("")
            Captcha.fetch(owner.attachedContext, FragmentResultCallback3(owner))
            // For example, code 43002 picks the multiple-password-fail text and 49700 picks the
            // security text.
            val key = if (code == 43002) "stove_auth_ui_captcha_multiple_password_fail_description" else "stove_auth_ui_captcha_security_description"
            val message = StringResourceHelper.getLocalizedString(owner.attachedContext, key)
            owner.binding?.linkText?.setText(message)
            owner.logClickEvent("view.signin.normal.captcha", EmailProvider(), result)
        } else if (code == 45006) {
            owner.setProgressVisibility(View.VISIBLE)
            // The email and password are passed on so that registration can continue after the
            // terms are accepted.
            TermsOfServiceUI.agreeForRegisterGame(owner, EmailProvider(), RegisterResultHandler5(owner, email, password))
        } else {
            OperationUI.handleResult(owner, result, IgnoredResultHandler)
        }
    }
}
