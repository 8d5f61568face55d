/*
 * Packages a captcha outcome as a runnable action that forwards it to a listener.
 */
package com.fenvozo.auth.ui.captcha

import com.fenvozo.base.result.Result

internal class CaptchaResultCallback(
    private val result: Result,
    private val listener: ((Result, String?, String?) -> Unit),
    private val captchaToken: String?,
    private val pinLength: String?
) : () -> Unit {
    override fun invoke() {
        // Any canceled result is swapped for the shared canceled result before delivery.
        val result = if (result.isCanceled) Result.canceledResult else result
        listener(result, captchaToken, pinLength)
    }
}
