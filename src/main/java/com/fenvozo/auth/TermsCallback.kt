/*
 * Holds a listener together with a fixed result and list of terms data, and delivers them later as
 * a no-argument task.
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsCallback(private val listener: (Result, List<TermsOfServiceData>) -> Unit, private val result: Result, private val terms: List<TermsOfServiceData>) : Function0<Unit> {
    override fun invoke() {
        listener(result, terms)
    }
}
