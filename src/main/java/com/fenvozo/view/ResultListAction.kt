package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Holds a callback together with its result and request list, so the call can run later as a
 * no-argument action.
 */
class ResultListAction(
    private val callback: (Result, List<ViewRequest>) -> Unit,
    private val result: Result,
    private val requests: List<ViewRequest>,
) : () -> Unit {
    override fun invoke() {
        callback(result, requests)
    }
}
