package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Captures the callback, result and map now, so invoking it later always delivers those same
 * values.
 */
internal class ResultMapCallbackAction2(
    private val callback: Function2<Result, Map<String, String>, Unit>,
    private val result: Result,
    private val map: Map<String, String>,
) : Function0<Unit> {
    /** Forwards the bound result and map to the callback. */
    override fun invoke() {
        callback(result, map)
    }
}
