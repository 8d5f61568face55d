/*
 * Captures a callback and a result so the call can run later as a no-argument action.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultDeliveryAction(private val callback: (Result) -> Unit,
                                    private val result: Result) : Function0<Unit> {
    override fun invoke(): Unit = callback.invoke(result)
}
