/*
 * Reacts to a result that demands a captcha. For error codes 49701 and 49702 it shows the host's
 * button and loads CaptchaUI with an EmailProvider and a ChangePasswordHandler, and it ignores
 * every other code.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.base.result.Result

// On captcha error codes, loads the captcha for the original result
internal class CaptchaErrorHandler(
    private val uiHost: ResetPasswordFragment,
    private val result: Result
) : ((Result) -> Unit) {

    override fun invoke(response: Result) {
        val errorCode = response.errorCode
        when (errorCode) {
            49701, 49702 -> {
                uiHost.setButtonVisibility(View.VISIBLE, true)

                val provider = EmailProvider()
                val callback = ChangePasswordHandler(uiHost)
                // Passes the stored original result, not the response that carried the error code.
                CaptchaUI.load(uiHost, provider, this.result, callback)
            }
        }
    }
}
