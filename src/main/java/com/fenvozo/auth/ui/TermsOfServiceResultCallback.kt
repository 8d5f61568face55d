/*
 * Replays a stored result and terms list to the callback when invoked; the result it is called
 * with is ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsOfServiceResultCallback(private val callback: ((Result, List<TermsOfServiceData>) -> Unit),
                                            private val result: Result,
                                            private val terms: List<TermsOfServiceData>) : (Result) -> Unit {

  override fun invoke(callbackResult: Result) {
    callback.invoke(result, terms)
  }
}
