/*
 * Ignores the received result and forwards the result captured at construction to the listener.
 */
package com.fenvozo.auth.ui.operation

import com.fenvozo.base.result.Result

class CaptchaCallback(private val callback: (Result) -> Unit, private val result: Result) : (Result) -> Unit {
    override fun invoke(p1: Result) {
        callback(result)
    }
}
