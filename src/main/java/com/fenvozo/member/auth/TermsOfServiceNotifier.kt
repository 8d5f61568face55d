package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

// Forwards the terms-of-service result pair to the caller callback.
internal class TermsOfServiceNotifier(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val terms: List<TermsOfServiceData>
) : () -> Unit {
    /**
     * Both values are captured at construction, so the callback receives them unchanged whenever
     * this runs.
     */
    override fun invoke() {
        callback(result, terms)
    }
}
