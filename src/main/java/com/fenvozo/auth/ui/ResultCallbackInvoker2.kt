/*
 * Binds a three-argument callback to fixed values so it can be run later as a no-argument
 * function.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class ResultCallbackInvoker2(
    private val callback: (Result, Boolean?, String?) -> Unit,
    private val result: Result,
    private val flag: Boolean?,
    private val message: String?
) : () -> Unit {
    override fun invoke() {
        callback(result, flag, message)
    }
}
