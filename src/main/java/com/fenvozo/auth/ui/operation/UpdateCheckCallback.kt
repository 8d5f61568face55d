/*
 * Forwards the received result to the wrapped listener without changing it.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class UpdateCheckCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(p1)
    }
}
