/*
 * Accepts a Result and does nothing with it, for callers that need a callback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object IgnoreResult : (Result) -> Unit {
    override fun invoke(p1: Result) {
    }
}
