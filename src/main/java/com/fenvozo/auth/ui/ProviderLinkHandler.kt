/*
 * Finishes a provider-link flow once the terms of service screen returns. It hides the host's
 * content and, if the host is still usable, strips isLink from the provider's map. A successful
 * terms result links the provider to the signed-in user with the agreed terms. The cancel result
 * pops the host and notifies its listener, and other failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

// After the terms result, links the provider to the current user's account
internal class ProviderLinkHandler(
    private val host: GuidLinkFragment,
    private val provider: Provider
) : ((Result, List<TermsOfServiceData>) -> Unit) {

    override fun invoke(termsResult: Result, list: List<TermsOfServiceData>) {
        host.setContentVisibility(View.GONE)

        if (host.isUnavailable) {
            Logger.w("isFragmentNotAdded")
        } else {
            val map = provider.map.toMutableMap()
            map.remove("isLink")

            // The map is rewritten whatever the terms result was.
            provider.map = map.toMap()

            if (!termsResult.isSuccessful) {
                val cancel = EmailUI.cancelResult
                if (termsResult == cancel) {
                    host.popBackStackSafely()
                    host.resultListener?.invoke(termsResult, null)
                } else {
                    val callback = IgnoredResultListener
                    OperationUI.handleResult(host, termsResult, callback)
                }
            } else {
                host.setContentVisibility(View.VISIBLE)

                val token = Auth.getAccessToken()
                // With no access token or no user, nothing is linked and no listener is called,
                // though the content stays visible.
                if (token != null) {
                    val user = token.user
                    if (user != null) {
                        val activity = host.requireActivity()
                        user.link(activity, provider, list, LinkResultHandler(host, provider))
                    }
                }
            }
        }
    }
}
