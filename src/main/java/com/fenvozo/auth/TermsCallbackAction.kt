/*
 * Holds a Result and the terms list so both reach the callback together when invoked as a
 * no-argument action.
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsCallbackAction(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val termsList: List<TermsOfServiceData>
) : () -> Unit {
    override fun invoke() {
        callback(result, termsList)
    }
}
