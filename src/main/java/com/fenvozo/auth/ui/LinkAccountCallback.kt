/*
 * Handles the terms step before linking a provider. It hides the owner's binding, stops when the
 * fragment cannot commit, and removes isLink from the provider map. On success it shows the
 * binding again and links the provider, passing the accepted terms and a
 * ProviderLoginResultHandler. Cancel pops the fragment and notifies the result listener; other
 * failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class LinkAccountCallback(
    private val owner: LinkFragment,
    private val provider: Provider
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, add: List<TermsOfServiceData>) {
        owner.setBindingVisibility(View.GONE)
        if (owner.isUnsafeToCommit) {
            Logger.w("isFragmentNotAdded")
            return
        }

        provider.map = provider.map.toMutableMap().apply { remove("isLink") }.toMap()
        when {
            result.isSuccessful -> {
                owner.setBindingVisibility(View.VISIBLE)
                // Nothing is linked when there is no access token or no user.
                Auth.getAccessToken()?.user?.link(
                    owner.requireActivity(), provider, add, ProviderLoginResultHandler(owner, provider)
                )
            }
            else -> {
                when (result) {
                    EmailUI.cancelResult -> {
                        owner.popBackStack()
                        owner.resultListener?.invoke(result, null)
                    }
                    else -> OperationUI.handleResult(owner, result) { _ -> }
                }
            }
        }
    }
}
