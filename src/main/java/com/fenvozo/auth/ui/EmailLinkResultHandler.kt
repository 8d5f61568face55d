/*
 * Handles the email linking outcome for LinkFragment. It drops the result if the host cannot
 * commit. On success it pops the screen and reports Result.successResult with the provider code.
 * EmailUI.cancelResult pops and is passed on with a null code, and any other failure goes to
 * OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class EmailLinkResultHandler(
    private val host: LinkFragment,
    private val provider: Provider
) : (Result) -> Unit {

    override fun invoke(result: Result) {
        // Hidden before the check, so the spinner clears even for a dropped result.
        host.setBindingVisibility(View.GONE)
        if (host.isUnsafeToCommit) {
            Logger.w("isFragmentNotAdded")
            return
        }
        if (result.isSuccessful) {
            host.popBackStack()
            host.resultListener?.invoke(
                Result.successResult,
                provider.providerCode
            )
        } else {
            when (result) {
                EmailUI.cancelResult -> {
                    host.popBackStack()
                    host.resultListener?.invoke(
                        result,
                        null
                    )
                }

                else -> OperationUI.handleResult(host, result, NoOpResultHandler4)
            }
        }
    }
}
