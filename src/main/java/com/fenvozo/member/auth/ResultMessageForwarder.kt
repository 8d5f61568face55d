package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

class ResultMessageForwarder(
    private val callback: (result: Result, message: String?) -> Unit,
    private val message: String?
) : (Result) -> Unit {
    /**
     * [result] 에 [message] 를 포함해서 전달
     * @param [result] 결과 오브젝트.
     */
    override fun invoke(result: Result) {
        // The message fixed at construction is attached unchanged to every result.
        callback.invoke(result, message)
    }
}
