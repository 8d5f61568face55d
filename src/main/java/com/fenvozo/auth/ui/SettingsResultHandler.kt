/*
 * Handles results for the account-management screen. A result equal to EmailUI.cancelResult closes
 * the screen and forwards that result to resultListener. Any other successful or canceled result
 * logs a settings view event, and other errors are ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

class SettingsResultHandler(private val owner: ManageAccountFragment) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, value: Map<String, String>) {
        when (result) {
            EmailUI.cancelResult -> {
                owner.popBackStack()
                owner.resultListener?.invoke(result)
            }
            else -> {
                if (result.isSuccessful || result.isCanceled) {
                    owner.logViewEvent("view.settings")
                }
            }
        }
    }
}
