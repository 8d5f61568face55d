/*
 * Logs an email verification result as an Email.verify event and a debug line. It then posts the
 * result through ThreadHelper.runOnUiThread in a ResultDispatchAction, so onResult gets it on the
 * UI thread.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class EmailVerifyResultHandler(
    private val context: Context,
    private val onResult: (Result) -> Unit
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        Email.logEvent(context, "Email.verify", result)

        Logger.d("result($result)")

        ThreadHelper.runOnUiThread(
            ResultDispatchAction(
                this.onResult,
                result
            )
        )
    }
}
