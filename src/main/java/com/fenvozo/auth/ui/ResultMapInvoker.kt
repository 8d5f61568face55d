/*
 * Stores a callback with its result and extras, then calls it later as a parameterless action.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultMapInvoker(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val extras: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        callback(result, extras)
    }
}
