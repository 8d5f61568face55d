/*
 * Holds a Result and a terms list with their handler, so calling invoke later passes both at once.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsListInvoker(
    private val handler: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val terms: List<TermsOfServiceData>
) : Function0<Unit> {

    override fun invoke() {
        handler(result, terms)
    }
}
