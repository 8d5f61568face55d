/*
 * Forwards each result together with the message fixed at construction, which may be null.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * 로그인 결과와 문자열을 콜백에 전달한다.
 */
internal class ResultMessageForwarder(
    private val callback: (Result, String?) -> Unit,
    private val message: String?
) : (Result) -> Unit {
    override fun invoke(loginResult: Result) {
        callback.invoke(loginResult, message)
    }
}
