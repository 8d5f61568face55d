/*
 * Routes the outcome of email registration back into EmailConnectFragment. Success or the cancel
 * result closes the fragment and forwards to its resultCallback, while a plain cancel only logs an
 * event. doLoginResult puts the map's email into emailPasswordEdit.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

// Handles the registration result: success, the cancel result, a plain cancel, or filling in the email for login
class RegisterResultHandler(private val host: EmailConnectFragment) :
    ((Result, Map<String, String>) -> Unit) {

    override fun invoke(registerResult: Result, map: Map<String, String>) {
        if (registerResult == Result.successResult) {
            host.closeFragment()

            host.resultCallback?.invoke(registerResult, map)
        } else {
            val cancel = EmailUI.cancelResult
            // This is checked before isCanceled, so this result closes the fragment even if it
            // also counts as canceled.
            if (registerResult == cancel) {
                host.closeFragment()

                host.resultCallback?.invoke(cancel, map)
            } else if (registerResult.isCanceled) {
                host.logEvent("view.settings.connect.email")
            } else {
                val loadResult = EmailUI.doLoginResult
                // Any other failure changes nothing.
                if (registerResult == loadResult) {
                    val email = map["email"]
                    host.binding?.emailPasswordEdit?.setText(email)
                }
            }
        }
    }
}
