package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * A no-op result handler.
 */
object EmptyResultHandler2 : (Result) -> Unit {
    /**
     * Deliberately drops the result, for places that require a callback but need none.
     */
    override fun invoke(result: Result) {}
}
