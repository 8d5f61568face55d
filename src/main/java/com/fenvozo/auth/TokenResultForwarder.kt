package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * Result 콜백을 직접 전달하는 래퍼.
 *
 * 수신한 결과에 numericValue를 첨부하여 콜백에게 전달한다.
 *
 * @property callback 최종 결과 전달 콜백 (Result, String)
 * @property numericValue 함께 전달할 값
 */
internal class TokenResultForwarder(
    private val callback: Function2<Result, String?, Unit>,
    private val numericValue: String?
) : Function1<Result, Unit> {

    /** 로그인 결과를 수신하여 numericValue와 함께 callback에게 전달한다. */
    override fun invoke(result: Result) {
        // The same numericValue goes out with every result, whether or not it succeeded. callback
        // receives both.
        callback.invoke(result, numericValue)
    }
}
