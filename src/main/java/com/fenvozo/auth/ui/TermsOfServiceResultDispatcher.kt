/*
 * Passes a terms-of-service result and its consent items once to TermsOfServiceUI's pending
 * listener, directly on the calling thread.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.result.Result

internal object TermsOfServiceResultDispatcher : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, consentItems: List<TermsOfServiceData>) {
        val listener = TermsOfServiceUI.pendingListener
        if (listener != null) {
            // Cleared before the call, so a repeated result finds no listener and is dropped.
            TermsOfServiceUI.pendingListener = null
            listener(result, consentItems)
        }
    }
}
