package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Forwards the generated result and map to the host callback.
 */
internal class ResultCallbackWrapper2(
    private val hostCallback: (Result, Map<String, String>) -> Unit,
) : (Result, Map<String, String>) -> Unit {
    /**
     * Adds no behavior. Both arguments reach hostCallback unchanged.
     */
    override fun invoke(
        generateResult: Result,
        map: Map<String, String>,
    ) {
        hostCallback(generateResult, map)
    }
}
