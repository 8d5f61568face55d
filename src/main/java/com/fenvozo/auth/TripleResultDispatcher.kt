package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * Forwards the result and two strings to the caller's callback.
 */
internal class TripleResultDispatcher(
    private val callback: (Result, String?, String?) -> Unit,
    private val result: Result,
    private val firstText: String?,
    private val secondText: String?
) : () -> Unit {

    /**
     * Both strings may be null and are passed through unchecked.
     */
    override fun invoke() {
        callback.invoke(result, firstText, secondText)
    }
}
