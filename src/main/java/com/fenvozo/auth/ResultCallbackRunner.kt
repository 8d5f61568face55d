/*
 * Defers delivery of a fixed result to a callback until this no-argument function is called.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultCallbackRunner(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {

    override fun invoke() {
        callback(result)
    }
}
