/*
 * Passes each login result unchanged to the wrapped callback, adapting it to a (Result) -> Unit
 * handler.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * 로그인 결과를 콜백에 전달한다.
 */
internal class LoginResultForwarder5(
    private val callback: (Result) -> Unit
) : (Result) -> Unit {
    override fun invoke(loginResult: Result) {
        callback.invoke(loginResult)
    }
}
