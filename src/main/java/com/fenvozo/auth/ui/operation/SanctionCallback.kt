/*
 * Passes the received result through to the wrapped listener unchanged.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class SanctionCallback(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(p1)
    }
}
