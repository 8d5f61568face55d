/*
 * Holds a Result and its user-info map so the two-argument callback can run later with no
 * arguments.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class UserInfoCallbackInvoker(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val userInfo: Map<String, String>
) : () -> Unit {
    override fun invoke() = callback(result, userInfo)
}
