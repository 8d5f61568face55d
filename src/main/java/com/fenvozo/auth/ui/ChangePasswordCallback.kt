/*
 * Logs the change-password result, adds a captcha verify event when the params carried captcha
 * headers, then delivers the result to the callback on the UI thread through
 * ResultCallbackRunner3.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class ChangePasswordCallback(
    private val context: Context,
    private val params: Map<String, Any>?,
    private val callback: (Result) -> Unit,
) : (Result) -> Unit {
    override fun invoke(
        result: Result,
    ) {
        Email.logEvent(context, "Email.changePassword", result)

        if (Email.hasCaptchaHeader(params)) {
            Email.logEvent(context, "captcha.verify", result, null, "changePassword")
        }

        Logger.d("result($result)")

        ThreadHelper.runOnUiThread(ResultCallbackRunner3(callback, result))
    }
}
