package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * Adapter that wraps a callback and passes through the result and auth code string.
 */
internal class AuthCodeCallbackAdapter(
    private val callback: (Result, String?) -> Unit,
) : (Result, String?) -> Unit {
    /**
     * Both arguments pass through unchanged, including a null authCode.
     */
    override fun invoke(result: Result, authCode: String?) {
        callback(result, authCode)
    }
}
