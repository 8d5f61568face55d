/*
 * Builds a new list holding only the terms whose sequence appears in sequences, keeping their
 * original order. The list is handed to the callback with the stored result. Repeated sequence
 * values do not duplicate terms, and an empty sequences list yields an empty list.
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

/**
 * 지정된 sequence의 약관만 골라 콜백에 전달하는 작업.
 */
internal class TermsFilterTask(
    private val terms: List<TermsOfServiceData>,
    private val callback: Function2<Result, List<TermsOfServiceData>, Unit>,
    private val result: Result,
    private val sequences: List<Int>
) : Function0<Unit> {

    override fun invoke() {
        val filterList = ArrayList<TermsOfServiceData>()
        for (item in terms) {
            if (sequences.contains(item.sequence)) {
                filterList.add(item)
            }
        }
        callback.invoke(result, filterList)
    }
}
