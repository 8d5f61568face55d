package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.base.result.Result

// For the error codes 49701 and 49702 it shows the overlay and loads the captcha, continuing with
// the captured credentials afterwards; any other result is ignored.
class CaptchaRequestHandler(
    private val owner: SignupEmailFragment2,
    private val result: Result,
    private val email: String,
    private val password: String,
    private val terms: List<TermsOfServiceData>
) : Function1<Result, Unit> {

    override fun invoke(result: Result) {
        val code = result.errorCode
        // Only these two codes start the captcha; nothing else is shown or reported.
        if (code == 49701 || code == 49702) {
            owner.setOverlayVisibility(View.VISIBLE, true)
            // Passes the result captured at construction, not the one received here, which only
            // decides whether the captcha runs.
            CaptchaUI.load(owner, EmailProvider(), this.result, RegisterResultHandler4(owner, email, password, terms))
        }
    }
}
