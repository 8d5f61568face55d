/*
 * Holds a result, a member number and an access token so the callback can run later as a
 * no-argument task and receive them unchanged.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

/**
 * 저장된 [result], [memberNo], [accessToken] 으로 [callback] 을 호출.
 */
internal class ResultCallbackInvoker(
    private val callback: (result: Result, memberNo: String?, accessToken: String?) -> Unit,
    private val result: Result, private val memberNo: String?, private val accessToken: String?
) : () -> Unit {
    override fun invoke() {
        callback.invoke(
                result,
                memberNo,
                accessToken
        )
    }
}
