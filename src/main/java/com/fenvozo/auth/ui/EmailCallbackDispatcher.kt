package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result

// Hands the result to the pending EmailUI listener once, then clears it
val emailCallbackDispatcher: (Result, Map<String, String>) -> Unit = { result: Result, resultMap: Map<String, String> ->
    val callback = EmailUI.pendingListener
    if (callback != null) {
        // The listener is cleared before posting, so a second call delivers nothing. It fires at
        // most once per registration.
        EmailUI.pendingListener = null
        ThreadHelper.runOnUiThread(EmailResultCallback(result, callback, resultMap))
    }
}
