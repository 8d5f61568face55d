package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.base.result.Result

/**
 * Forwards a captcha result and its two strings to [CaptchaUI.deliverResult].
 */
internal class CaptchaResultAction(
    private val result: Result,
    private val message: String?,
    private val detail: String?
) : () -> Unit {
    override fun invoke() {
        // Values are fixed at construction and delivered only when invoked.
        CaptchaUI.deliverResult(result, message, detail)
    }
}
