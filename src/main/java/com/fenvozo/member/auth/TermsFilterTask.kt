package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

/**
 * 약관 필터링 처리
 * @param [termItems] 필터링 해야할 [TermsOfServiceData] 목록.
 * @param [callback] 필터링된 목록을 전달받을 콜백.
 * @param [result] 콜백 데이터로 전달될 결과(Result).
 * @param [list] 남길 약관의 sequence 목록.
 */
internal class TermsFilterTask(
    private val termItems: List<TermsOfServiceData>, private val callback: (Result, List<TermsOfServiceData>) -> Unit, private val result: Result,
    private val list: List<Int>
) : () -> Unit {
    /**
     * Keeps items whose sequence is in list, in termItems order. An empty list yields an empty
     * list, still delivered with the stored result.
     */
    override fun invoke() {
        val filteredTerms: MutableList<TermsOfServiceData> = ArrayList()
        var item: TermsOfServiceData
        for(i in termItems.indices) {
            item = termItems[i]
            if (list.contains(item.sequence)) {
                filteredTerms.add(item)
            }
        }
        callback.invoke(result, filteredTerms)
    }
}
