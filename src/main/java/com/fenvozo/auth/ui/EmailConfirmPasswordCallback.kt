/*
 * Wraps a (Result) callback: it records the confirm-password result as an event and in debug
 * output, then delivers it to the wrapped callback on the UI thread through ResultCallbackAction2.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class EmailConfirmPasswordCallback(
    private val context: Context,
    private val callback: (Result) -> Unit
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        Email.logEvent(context, "Email.confirmPassword", result)
        Logger.d("result($result)")
        ThreadHelper.runOnUiThread(ResultCallbackAction2(callback, result))
    }
}
