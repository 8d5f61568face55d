/*
 * Holds a listener and a fixed result so that the result can be delivered later as a no-argument
 * task.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class DeliverResultTask2(private val listener: (Result) -> Unit, private val result: Result) : Function0<Unit> {
    override fun invoke() {
        listener(result)
    }
}
