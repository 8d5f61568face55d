package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Forwards a result and two strings to a three-argument callback.
 */
internal class ThreeArgCallbackAction(
    private val callback: (Result, String?, String?) -> Unit,
    private val result: Result,
    private val token: String?,
    private val money: String?
) : () -> Unit {
    override fun invoke() {
        // Arguments are passed in constructor order: result, token, money.
        callback(result, token, money)
    }
}
