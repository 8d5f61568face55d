/*
 * Handles a provider link result for LinkFragment. It hides the overlay; on success it pops the
 * fragment and reports successResult with the provider code, and on EmailUI.cancelResult it pops
 * and forwards that result with null. Any other result goes to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class ProviderLoginResultHandler(
    private val fragment: LinkFragment,
    private val provider: Provider
) : Function1<Result, Unit> {

    override fun invoke(result: Result) {
        fragment.setBindingVisibility(View.GONE)

        // Nothing is popped or reported when the fragment can't safely commit.
        if (fragment.isUnsafeToCommit) {
            Logger.w("isFragmentNotAdded")
            return
        }

        if (result.isSuccessful) {
            fragment.popBackStack()
            fragment.resultListener?.invoke(Result.successResult, provider.providerCode)
        } else if (result == EmailUI.cancelResult) {
            fragment.popBackStack()
            fragment.resultListener?.invoke(result, null)
        } else {
            OperationUI.handleResult(fragment, result, NullResultHandler)
        }
    }
}
