/*
 * Turns the outcome of a provider connect attempt into UI on a GuidLinkFragment. The content is
 * hidden first in every case, and host unavailability is checked before success. A success shows
 * the link alert, EmailUI.cancelResult closes the screen and is forwarded to resultListener, and
 * any other result goes to OperationUI.handleResult.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class ConnectResultHandler2(
    private val host: GuidLinkFragment,
    private val provider: Provider
) : Function1<Result, Unit> {
    override fun invoke(result: Result) {
        host.setContentVisibility(View.GONE)
        when {
            host.isUnavailable -> {
                Logger.w("isFragmentNotAdded")
            }
            result.isSuccessful -> {
                host.showLinkSuccessAlert(SingleProviderCheck(host, provider))
            }
            result == EmailUI.cancelResult -> {
                host.popBackStackSafely()
                host.resultListener?.invoke(result, null)
            }
            else -> {
                OperationUI.handleResult(host, result, NoOpResultListener)
            }
        }
    }
}
