/*
 * Captures a Result, a deferred token and an error code, and delivers all three to the callback
 * when invoked with no arguments.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

class DeferredTokenNotifier constructor(
    private val callback: (Result, String, String) -> Unit,
    private val result: Result,
    private val deferredToken: String,
    private val errorCode: String
) : () -> Unit {

    override fun invoke() {
        callback(result, deferredToken, errorCode)
    }
}
