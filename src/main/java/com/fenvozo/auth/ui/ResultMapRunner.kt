/*
 * Wraps a callback with its Result and map so they can run later as a no-argument function.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultMapRunner(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val resultMap: Map<String, String>,
) : () -> Unit {
    override fun invoke() {
        callback(result, resultMap)
    }
}
