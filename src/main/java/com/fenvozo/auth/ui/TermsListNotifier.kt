/*
 * Stores a handler with a Result and terms list; invoke passes both to the handler when run later.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsListNotifier(
    private val handler: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val terms: List<TermsOfServiceData>
) : Function0<Unit> {

    override fun invoke() {
        handler(result, terms)
    }
}
