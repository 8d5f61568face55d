package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Holds the result and map until it runs. It needs no callback of its own.
 */
internal class ResultMapForwarder(
    private val result: Result,
    private val map: Map<String, String>,
) : Function0<Unit> {
    /** Hands the bound result and map to the default email callback. */
    override fun invoke() {
        emailCallbackDispatcher(result, map)
    }
}
