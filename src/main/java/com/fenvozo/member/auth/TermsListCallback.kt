package com.fenvozo.member.auth

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

/**
 * Keeps only the fetched terms whose numbers are in [idList], on the UI thread.
 */
internal class TermsListCallback(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val idList: List<Int>
) : (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, termsList: List<TermsOfServiceData>) {
        ThreadHelper.runOnUiThread(TermsFilterTask(termsList, callback, result, idList))
    }
}
