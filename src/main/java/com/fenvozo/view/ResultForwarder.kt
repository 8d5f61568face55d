/*
 * Forwards each Result unchanged to the wrapped callback.
 */
package com.fenvozo.view

import com.fenvozo.base.result.Result

internal class ResultForwarder(
    private val callback: (Result) -> Unit,
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback(result)
    }
}
