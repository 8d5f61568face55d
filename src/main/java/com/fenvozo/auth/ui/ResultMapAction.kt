package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Freezes the result and map at construction and forwards them when invoked.
 */
internal class ResultMapAction(
    private val callback: Function2<Result, Map<String, String>, Unit>,
    private val result: Result,
    private val map: Map<String, String>,
) : Function0<Unit> {
    /** Forwards the bound result and map to the callback. */
    override fun invoke() {
        callback(result, map)
    }
}
