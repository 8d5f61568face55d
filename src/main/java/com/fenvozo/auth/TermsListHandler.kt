/*
 * Logs the terms list response, then moves further handling onto the UI thread. It runs a
 * TermsFilterTask built from the terms, the callback, the result and the stored id list.
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class TermsListHandler(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit,
    private val idList: List<Int>
) : (Result, List<TermsOfServiceData>) -> Unit {

    override fun invoke(result: Result, termsList: List<TermsOfServiceData>) {
        Logger.d("result($result) termsList($termsList)")

        val handler = ThreadHelper
        val dispatcher = TermsFilterTask(termsList, callback, result, idList)
        handler.runOnUiThread(dispatcher)
    }
}
