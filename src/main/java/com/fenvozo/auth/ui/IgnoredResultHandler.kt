/*
 * Receives a request result and drops it, acting as a no-op callback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoredResultHandler : (Result) -> Unit {
    override fun invoke(
        requestResult: Result,
    ) {
    }
}
