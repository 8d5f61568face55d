/*
 * Binds a terms callback to a fixed result and terms list, so that invoking this no-argument
 * action later delivers them exactly as given.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class TermsOfServiceAction2(private val action: ((Result, List<TermsOfServiceData>) -> Unit),
                                     private val result: Result,
                                     private val terms: List<TermsOfServiceData>) : () -> Unit {

  override fun invoke() {
    action.invoke(result, terms)
  }
}
