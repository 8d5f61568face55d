/*
 * Forwards a captcha outcome and its optional key and value to LoginFragment.onCaptchaResult,
 * dropping it with a warning while the fragment is not added.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class FragmentResultHandler2(
    private val host: LoginFragment
) : (Result, String?, String?) -> Unit {

    override fun invoke(result: Result, captchaKey: String?, captchaValue: String?) {
        if (host.isFragmentNotAdded()) {
            Logger.w("isFragmentNotAdded")
            return
        }
        host.onCaptchaResult(
            result,
            captchaKey,
            captchaValue
        )
    }
}
