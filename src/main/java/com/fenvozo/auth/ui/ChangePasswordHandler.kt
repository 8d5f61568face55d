/*
 * Runs once a captcha load finishes: on success it sends a password change with the captcha key
 * and value as request headers, otherwise it hands the failure to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class ChangePasswordHandler(private val view: ResetPasswordFragment) : (Result, String?, String?) -> Unit {
    override fun invoke(loadResult: Result, captchaKey: String?, captchaValue: String?) {
        // The button is hidden first and shown again only on success, so a failed load leaves it
        // hidden.
        view.setButtonVisibility(View.GONE)
        if (loadResult.isSuccessful) {
            view.setButtonVisibility(View.VISIBLE)

            // The captcha answer travels as extra request headers
            val extraParams = mapOf("header" to mapOf("Captcha-Key" to "$captchaKey", "Captcha-Value" to "$captchaValue"))

            val currentPassword = view.binding?.passwordInput?.text.toString()
            val password = view.binding?.emailInput?.text.toString()
            Email.changePassword(view.attachedContext, currentPassword, password, null, extraParams, ChangePasswordResultHandler(view))
        } else {
            OperationUI.handleResult(view, loadResult, OPERATION_RESULT_CALLBACK)
        }
    }
}
