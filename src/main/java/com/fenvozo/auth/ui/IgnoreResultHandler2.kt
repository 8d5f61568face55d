package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * A no-op result handler that ignores the result.
 */
object IgnoreResultHandler2 : (Result) -> Unit {
    /**
     * Discards every result; used where only the side effects matter.
     */
    override fun invoke(result: Result) {}
}
