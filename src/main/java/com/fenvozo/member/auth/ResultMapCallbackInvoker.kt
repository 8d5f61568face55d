/*
 * Binds a result and a string map to a callback, delivering both when this no-argument action
 * runs.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultMapCallbackInvoker(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val headers: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        callback(result, headers)
    }
}
