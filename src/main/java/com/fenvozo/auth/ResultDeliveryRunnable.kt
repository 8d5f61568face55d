/*
 * Holds a result and its callback, delivering that exact result each time it is invoked.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultDeliveryRunnable(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {

    override fun invoke() {
        callback.invoke(result)
    }
}
