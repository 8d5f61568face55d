/*
 * Binds a callback to a fixed result and optional token, delivering both whenever this no-argument
 * function runs.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class AccessTokenDispatcher(
    private val callback: (Result, AccessToken?) -> Unit,
    private val result: Result,
    private val token: AccessToken?
) : () -> Unit {

    override fun invoke() {
        callback(result, token)
    }
}
