/*
 * Decides after a terms lookup whether to open the terms screen. Pending sequences or an
 * unverified age start TermsOfServiceUI; otherwise the callback gets the original result with an
 * empty list.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.result.Result

internal class TermsOfServiceCheck(private val activity: Activity, private val callback: (Result, List<TermsOfServiceData>) -> Unit) : (Result, List<TermsOfServiceData>) -> Unit {

  override fun invoke(result: Result, terms: List<TermsOfServiceData>) {
    // A failed result or an empty terms list gives ""; terms with sequences 3 and 7 give "3,7".
    val sequence = if (result.isSuccessful && terms.isNotEmpty()) {
      terms.map { it.sequence }.joinToString(",")
    } else ""

    val user = Auth.getAccessToken()?.user
    // With no access token, the age counts as unverified, which still opens the terms screen.
    val verifiedAge = user?.verifiedAge ?: false
    // Nothing left to accept only when no terms are pending and the age is verified.
    if (sequence.isNotEmpty() || !verifiedAge) {
      TermsOfServiceUI.startTermsActivity(activity, terms.map { it.serviceId }.distinct().joinToString(","), null, null, sequence, callback)
    } else {
      callback(result, emptyList())
    }
  }
}
