/*
 * Holds a result and two strings so the callback can run later with them, taking no arguments.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ReloadResultDispatcher(
    private val callback: (Result, String?, String?) -> Unit,
    private val result: Result,
    private val firstValue: String?,
    private val secondValue: String?
) : () -> Unit {
    override fun invoke() {
        callback(result, firstValue, secondValue)
    }
}
