/*
 * On success, marks every required term as agreed, then forwards the same list. On failure the
 * list passes through unchanged.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

internal class RequiredTermsAgreer(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : (Result, List<TermsOfServiceData>) ->Unit {

    override fun invoke(result: Result, termsList: List<TermsOfServiceData>) {
        if (result.isSuccessful) {
            for (data in termsList) {
                if (data.isRequired) {
                    // This changes the passed objects in place, so the caller's list sees the
                    // change.
                    data.isAgreed = true
                }
            }
        }
        callback(result, termsList)
    }
}
