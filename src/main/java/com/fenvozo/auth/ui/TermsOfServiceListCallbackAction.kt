package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

/**
 * Adapts a one-argument result callback to a two-argument one. The result that triggers it never
 * reaches the callback.
 */
internal class TermsOfServiceListCallbackAction(
    private val callback: Function2<Result, List<TermsOfServiceData>, Unit>,
    private val result: Result,
    private val termsOfServices: List<TermsOfServiceData>,
) : Function1<Result, Unit> {
    /** Ignores the incoming result and forwards the bound result and terms list. */
    override fun invoke(it: Result) {
        callback(result, termsOfServices)
    }
}
