/*
 * Captures a callback together with its Result and AccessToken, so the call can run later as a
 * no-argument task.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

class AccessTokenCallbackTask(
    private val callback: (Result, AccessToken) -> Unit,
    private val result: Result,
    private val token: AccessToken
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result, token)
    }

}
