package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

/**
 * 받은 결과에 [accessToken] 을 붙여 [callback] 에 전달.
 */
class StringResultCallbackAdapter(
    private val callback: (result: Result, accessToken: String?) -> Unit,
    private val accessToken: String?
) : (Result) -> Unit {
    /**
     * @param [result] 수신된 결과 오브젝트 [result].
     */
    override fun invoke(result: Result) {
        // The token bound at construction is attached to every result, even a failed one.
        callback.invoke(result, accessToken)
    }
}
