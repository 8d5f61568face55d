package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Notifies caller's callbacks that may use View data.
 *
 * @param listener original callback to invoke.
 */
internal class ViewListConsumer(
        private val listener: (Result, List<ViewRequest>) -> Unit
) : (Result, List<ViewRequest>) -> Unit {

    // Deliver View requests to caller
    override fun invoke(result: Result, viewRequests: List<ViewRequest>) {
        // Forwards the arguments unchanged, including the empty list that parsers send on failure.
        listener(result, viewRequests)
    }

}
