package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Passes the stored result and map to the e-mail callback dispatcher.
class ResultForwarder4(private val result: Result, private val map: Map<String, String>) : () -> Unit {

    /**
     * Runs the dispatcher later with values fixed at construction.
     */
    override fun invoke() {
        emailCallbackDispatcher(result, map)
    }
}
