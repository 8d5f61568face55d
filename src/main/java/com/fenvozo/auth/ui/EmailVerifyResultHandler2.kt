/*
 * Logs the email verify-another result as an event and a debug line, then hands it to the callback
 * through ThreadHelper.runOnUiThread, wrapped in a ResultNotifyTask.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

class EmailVerifyResultHandler2(
    private val context: Context,
    private val callback: (Result) -> Unit
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        Email.logEvent(context, "Email.verifyAnother", result)
        Logger.d("result($result)")
        ThreadHelper.runOnUiThread(ResultNotifyTask(callback, result))
    }
}
