/*
 * Reacts to the email UI from account settings: its cancel result leaves the screen and is
 * reported, while success or any other cancel only logs a view event.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class ViewSettingsResultHandler(private val view: AccountSettingsFragment) : (Result, Map<String, Any?>) -> Unit {
    override fun invoke(result: Result, resultMap: Map<String, Any?>) {
        if (result == EmailUI.cancelResult) {
            view.popBackStackIfPossible()
            view.resultCallback?.invoke(result)
        } else if (result.isSuccessful || result.isCanceled) {
            view.logEvent("view.settings")
        }
    }

}
