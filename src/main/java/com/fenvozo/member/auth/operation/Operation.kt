/*
 * Provides one static fetch that starts the auth public-key sequence on a background thread and
 * delivers its Result to the listener on the UI thread.
 */
package com.fenvozo.member.auth.operation

import android.content.Context

import androidx.annotation.Keep

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.AuthInitAction
import com.fenvozo.member.auth.ResultCallbackAction

object Operation {
    @Keep
    @JvmStatic
    fun fetch(context: Context, listener: (Result) -> Unit) {
        Logger.d("context($context) listener($listener)")
        // Moves the worker-thread result back to the UI thread.
        val e : (Result) -> Unit = { result ->
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(ResultCallbackAction(listener, result))
        }
        ThreadHelper.runOnDefaultThread(AuthInitAction(context, e))
    }
}
