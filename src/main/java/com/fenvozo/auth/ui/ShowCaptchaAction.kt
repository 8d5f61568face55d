/*
 * Wraps a captcha result with its type and key as a no-argument callback that hands them to
 * CaptchaUI when invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.base.result.Result

internal class ShowCaptchaAction(private val result: Result, private val captchaType: String?, private val captchaKey: String?): () -> Unit {
    override fun invoke() {
        CaptchaUI.deliverResult(result, captchaType, captchaKey)
    }

}
