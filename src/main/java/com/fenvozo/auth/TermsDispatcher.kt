/*
 * Captures a result and a list of terms of service data, then hands both to the callback whenever
 * this no-argument function runs.
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsDispatcher(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val terms: List<TermsOfServiceData>
) : () -> Unit {

    override fun invoke() {
        callback(result, terms)
    }
}
