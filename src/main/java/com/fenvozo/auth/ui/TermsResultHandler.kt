/*
 * Reacts to a terms-of-service check for a OneClickFragment. It always hides the content first. On
 * success it hands the result and terms straight to the callback. On failure OperationUI receives
 * the result along with a TermsOfServiceResultCallback that holds the callback, the result and the
 * terms.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class TermsResultHandler(
    private val owner: OneClickFragment,
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(
        checkResult: Result,
        terms: List<TermsOfServiceData>,
    ) {
        owner.setContentVisibility(View.GONE)

        if (!checkResult.isSuccessful) {
            OperationUI.handleResult(owner, checkResult, TermsOfServiceResultCallback(callback, checkResult, terms))
        } else {
            callback(checkResult, terms)
        }
    }
}
