/*
 * Captures a callback and a result so the delivery can run later as a task.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class DeliverResultRunnable(private val callback: (Result) -> Unit, private val result: Result) :
    () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
