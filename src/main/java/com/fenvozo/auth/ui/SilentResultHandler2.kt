package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * A no-op result handler that silently discards the result.
 */
object SilentResultHandler2 : (Result) -> Unit {
    /**
     * Discards every result without logging or other effects.
     */
    override fun invoke(result: Result) {}
}
