/*
 * Holds a result and terms list so a later no-argument invocation passes both to the stored
 * callback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

class TermsCallback(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val terms: List<TermsOfServiceData>
) : () -> Unit {
    override fun invoke() {
        callback(result, terms)
    }
}
