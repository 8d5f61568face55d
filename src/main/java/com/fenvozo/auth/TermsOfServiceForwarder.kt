/*
 * Passes a Result and its list of terms-of-service entries unchanged to the wrapped callback.
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsOfServiceForwarder(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(
        result: Result,
        list: List<TermsOfServiceData>,
    ) {
        callback.invoke(result, list)
    }
}
