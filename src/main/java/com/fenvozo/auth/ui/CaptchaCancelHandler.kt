/*
 * Close handler for a CaptchaFragment error dialog: only when the stored error code is 10001 does
 * it log, dismiss and report cancellation.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class CaptchaCancelHandler(
    private val errorResult: Result,
    private val fragment: CaptchaFragment
) : Function1<Result, Unit> {

     override fun invoke(result: Result) {
        if (errorResult.errorCode == 10001) {
            fragment.logEvent("click.captcha.close")

            fragment.dismissFragment()
            fragment.resultCallback?.invoke(Result.canceledResult, null, null)
        }
    }
}
