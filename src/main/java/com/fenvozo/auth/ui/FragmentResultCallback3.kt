/*
 * Passes a captcha result, captcha text and key to LoginFragment.onCaptchaResult only while the
 * fragment is still added; otherwise it just logs a warning.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class FragmentResultCallback3(private val fragment: LoginFragment) : (Result, String?, String?) -> Unit {
    override fun invoke(captchaResult: Result, captcha: String?, captchaKey: String?) {
        if (fragment.isFragmentNotAdded()) {
            Logger.w("isFragmentNotAdded")
        } else {
            fragment.onCaptchaResult(captchaResult, captcha, captchaKey)
        }
    }
}
