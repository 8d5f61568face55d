/*
 * Error handler for an email signup call that ignores every error except the two listed codes. For
 * those codes, it marks the screen as loading and opens the captcha flow, which finishes through a
 * RegisterRequestHandler built from the same email and key.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.base.result.Result

class EmailCaptchaFallback(
    private val screen: SignupEmailFragment,
    private val result: Result,
    private val email: String,
    private val captchaKey: String
) : (Result) -> Unit {
    override fun invoke(error: Result) {
        val errorCode = error.errorCode
        // These error codes mean a captcha has to be solved before retrying
        if (errorCode == 49701 || errorCode == 49702) {
            screen.setLoading(0, true)
            // The captcha gets the constructor's result, not the incoming error.
            CaptchaUI.load(
                screen,
                EmailProvider(),
                result,
                RegisterRequestHandler(screen, email, captchaKey)
            )
        }
    }
}
