/*
 * Binds a result to its callback as a no-argument action to run later.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

class ResultDeliveryAction(
    private val callback: (Result) -> Unit,
    private val result: Result,
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
