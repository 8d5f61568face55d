/*
 * Moves a verification result onto the UI thread. It logs the result and verified flag but not the
 * email. It then posts ResultCallbackInvoker2 through ThreadHelper.runOnUiThread to call the
 * wrapped callback with all three values.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class VerifiedResultCallback(
    private val callback: (result: Result, verified: Boolean?, email: String?) -> Unit
) : (Result, Boolean?, String?) -> Unit {

    override fun invoke(result: Result, verified: Boolean?, email: String?) {
        Logger.d("result($result) verified($verified) email(ignored)")
        ThreadHelper.runOnUiThread(
            ResultCallbackInvoker2(callback, result, verified, email)
        )
    }
}
