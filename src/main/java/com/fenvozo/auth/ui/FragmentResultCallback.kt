package com.fenvozo.auth.ui

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

// Forwards the result to the fragment; logs a warning if the fragment is no longer added
internal class FragmentResultCallback(
    private val fragment: SignInFragment2
) : ((Result, String?, String?) -> Unit) {

    override fun invoke(result: Result, token: String?, code: String?) {
        // When the fragment is gone the captcha result is dropped after a warning.
        if (fragment.isFragmentGone()) {
            Logger.w("isFragmentNotAdded")
        } else {
            fragment.onCaptchaResult(result, token, code)
        }
    }
}
