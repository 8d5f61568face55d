/*
 * When invoked, calls TermsOfServiceResultDispatcher with the stored result and terms list and
 * discards whatever that call returns.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

class TermsOfServiceAction(
    private val result: Result,
    private val termsOfServiceList: List<TermsOfServiceData>
) : () -> Unit {

    override fun invoke() {
        TermsOfServiceResultDispatcher(result, termsOfServiceList)
    }
}
