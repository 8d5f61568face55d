/*
 * Holds a callback and a result; invoking it passes that result to the callback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class DeliverResultTask(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result)
    }
}
