/*
 * Binds a callback to a fixed result and extras map, then runs it later as a no-argument action.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class DeferredResultMapInvoker(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val extras: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        callback(result, extras)
    }
}
