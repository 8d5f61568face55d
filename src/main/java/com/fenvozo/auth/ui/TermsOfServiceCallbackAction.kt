/*
 * Holds a callback with its result and terms list so delivery can run later as a no-argument
 * action, passing both unchanged.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsOfServiceCallbackAction(private val callback: (Result, List<TermsOfServiceData>) -> Unit,
                                            private val result: Result,
                                            private val termsList: List<TermsOfServiceData>) : Function0<Unit> {
    override fun invoke(): Unit = callback.invoke(result, termsList)
}
