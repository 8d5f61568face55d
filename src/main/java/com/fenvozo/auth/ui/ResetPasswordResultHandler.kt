/*
 * Logs a reset-password result with the given context and posts the caller's callback to run on
 * the UI thread.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class ResetPasswordResultHandler(private val context: Context, private val callback: (Result) -> Unit) :
    (Result) -> Unit {
    override fun invoke(result: Result) {
        Email.logEvent(context, "Email.resetPassword", result)

        Logger.d("result($result)")

        // The callback runs later on the UI thread, not during this call.
        ThreadHelper.runOnUiThread(DeliverResultTask(callback, result))
    }
}
