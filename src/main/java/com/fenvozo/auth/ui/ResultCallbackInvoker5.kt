/*
 * Captures a callback with a fixed result and extras, so a later no-argument invoke delivers
 * exactly those values.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class ResultCallbackInvoker5(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val extras: Map<String, String>,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result, extras)
    }
}
