package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Forwards the result to the follow-up listener.
 */
internal class FetchResultForwarder(
    private val followUp: (Result) -> Unit,
) : (Result) -> Unit {
    /**
     * Passes every result through to followUp, with no filtering.
     */
    override fun invoke(result: Result) {
        followUp(result)
    }
}
