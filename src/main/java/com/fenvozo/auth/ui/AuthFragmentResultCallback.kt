/*
 * Passes a captcha outcome, with its optional key and value, on to the email connect screen, or
 * drops it with a warning once that screen is no longer attached.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class AuthFragmentResultCallback(
    private val host: EmailConnectFragment
) : (Result, String?, String?) -> Unit {

    override fun invoke(result: Result, captchaKey: String?, captchaValue: String?) {
        if (host.isNotAttached()) {
            Logger.w("isFragmentNotAdded")
            return
        }
        host.handleCaptchaResult(
            result,
            captchaKey,
            captchaValue
        )
    }
}
