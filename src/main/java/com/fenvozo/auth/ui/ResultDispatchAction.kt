package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Dispatches a stored result to the callback
class ResultDispatchAction(
    private val callback: (Result) -> Unit,
    private val result: Result
) : (() -> Unit) {
    /**
     * Holds the callback and result so delivery can run later as a plain action.
     */
    override fun invoke() {
        callback(result)
    }
}
