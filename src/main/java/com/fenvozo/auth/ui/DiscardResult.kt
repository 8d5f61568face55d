package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Result listener that ignores the result.
 */
internal object DiscardResult : (Result) -> Unit {
    /**
     * Used where a result listener is required but the outcome needs no handling.
     */
    override fun invoke(result: Result) = Unit
}
