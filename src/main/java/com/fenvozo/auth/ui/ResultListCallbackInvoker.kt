/*
 * Captures a Result and its terms-of-service list so the two-argument callback can run later as a
 * plain closure, receiving both exactly as stored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class ResultListCallbackInvoker(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val termsOfServiceList: List<TermsOfServiceData>
) : () -> Unit {
    override fun invoke() = callback(result, termsOfServiceList)
}
