/*
 * Holds a result and a nullable token and hands both to the stored callback each time it is
 * invoked.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class AccessTokenResultDispatcher(
    private val callback: (Result, AccessToken?) -> Unit,
    private val result: Result,
    private val token: AccessToken?
) : () -> Unit {

    override fun invoke() {
        callback(result, token)
    }
}
