/*
 * Relays the result and view request list directly to the wrapped callback without changing or
 * inspecting them.
 */
package com.fenvozo.view

import com.fenvozo.base.result.Result

class OpeningPopupResultListener(
    private val callback: (Result, List<ViewRequest>) -> Unit,
) :
    (Result, List<ViewRequest>) -> Unit {
    override fun invoke(
        result: Result,
        requests: List<ViewRequest>,
    ) {
        callback(result, requests)
    }
}
