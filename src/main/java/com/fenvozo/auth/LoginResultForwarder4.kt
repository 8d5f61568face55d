package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * Result 콜백을 직접 전달하는 래퍼.
 */
internal class LoginResultForwarder4(
    private val callback: Function2<Result, String?, Unit>,
    private val numericValue: String?
) : Function1<Result, Unit> {

    /** 로그인 결과를 수신하여 numericValue와 함께 callback에게 전달한다. */
    override fun invoke(result: Result) {
        // numericValue is fixed at construction and is sent with every result, success or failure.
        callback.invoke(result, numericValue)
    }
}
