/*
 * Decides whether terms still need agreement after a terms lookup. If no unagreed terms remain and
 * the user's age is verified, the callback receives the result at once. Otherwise the terms screen
 * opens for the distinct service IDs of the listed entries. If the fragment is unavailable, the
 * callback receives a canceled result and an empty list instead.
 */
package com.fenvozo.auth.ui

import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.result.Result

internal class TermsOfServiceResultHandler(
    private val fragment: Fragment,
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, tosList: List<TermsOfServiceData>) {
        // The sequences of unagreed entries are joined with commas, so sequences 3 and 7 give
        // "3,7". A failed lookup or an empty list yields no IDs.
        val unagreedIds = if (result.isSuccessful && tosList.isNotEmpty()) {
            tosList.map { it.sequence }.joinToString(",")
        } else {
            ""
        }

        // A missing token or user counts as not age-verified, so the terms screen is shown.
        val isVerifiedAge = Auth.getAccessToken()?.user?.verifiedAge ?: false
        if (unagreedIds.isEmpty() && isVerifiedAge) {
            callback(result, emptyList())
        } else {
            if (TermsOfServiceUI.isFragmentUnavailable(fragment)) {
                callback.invoke(Result.canceledResult, emptyList())
                return
            }

            // Duplicates are removed, so two entries for service "A" and one for "B" give "A,B".
            val serviceIds = tosList.map { it.serviceId }.distinct().joinToString(",")
            TermsOfServiceUI.showTermsFragment(
                fragment = fragment,
                serviceIDs = serviceIds,
                provider = null,
                type = null,
                disagreeTexts = unagreedIds,
                callback = callback
            )
        }
    }
}
