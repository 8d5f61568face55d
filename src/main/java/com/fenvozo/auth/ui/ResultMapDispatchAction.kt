package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Dispatches a result together with an extras map to the callback
class ResultMapDispatchAction(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val extras: Map<String, String>
) : (() -> Unit) {
    /**
     * Holds result and extras so both reach the callback together when run later.
     */
    override fun invoke() {
        callback(result, extras)
    }
}
