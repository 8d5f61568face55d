/*
 * Defers delivery of a result and a terms list, both captured at construction, until the action
 * runs with no arguments.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

internal class TermsOfServiceAction(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val result: Result,
    private val termsList: List<TermsOfServiceData>
) : () -> Unit {
    override operator fun invoke() = callback(result, termsList)
}
