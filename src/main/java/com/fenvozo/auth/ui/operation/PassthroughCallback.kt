/*
 * Forwards the received result to the wrapped listener unchanged.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class PassthroughCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(p1)
    }
}
