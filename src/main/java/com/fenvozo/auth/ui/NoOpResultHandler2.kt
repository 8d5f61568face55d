/*
 * A Result callback that discards every result, for callers needing a handler.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultHandler2 : (Result) -> Unit {
    override fun invoke(it: Result) {
        // No-op
    }
}
