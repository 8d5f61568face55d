/*
 * Bundles a callback with a result and a list of terms of service, so the callback can be called
 * with both later when the action is invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsResultAction(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val terms: List<TermsOfServiceData>
) : () -> Unit {
    override fun invoke() {
        callback(result, terms)
    }
}
