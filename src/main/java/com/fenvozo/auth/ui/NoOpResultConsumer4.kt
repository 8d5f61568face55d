/*
 * Callback that receives a Result and discards it without any effect.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object NoOpResultConsumer4 : (Result) -> Unit {
    override fun invoke(p1: Result) {
    }
}
