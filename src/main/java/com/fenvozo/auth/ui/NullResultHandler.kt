package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Discards every result, for callers that need a (Result) -> Unit but no follow-up.
 */
internal object NullResultHandler : (Result) -> Unit {
    override fun invoke(
        result: Result,
    ) {
    }
}
