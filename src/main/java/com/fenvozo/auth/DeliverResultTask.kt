package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * 결과와 토큰을 콜백에 전달하는 작업.
 *
 * @param callback 최종 결과 전달 함수
 * @param result 전달할 결과
 * @param token 전달할 AccessToken
 */
internal class DeliverResultTask(
    private val callback: Function2<Result, AccessToken?, Unit>,
    private val result: Result,
    private val token: AccessToken?
) : Function0<Unit> {

    override fun invoke() {
        // Passes the stored result and token on unchanged. The token may be null.
        callback.invoke(result, token)
    }
}
