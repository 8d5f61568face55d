package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Delivers View requests to the listener.
 *
 * @param listener callback to invoke.
 * @param result result to deliver.
 * @param viewRequests View requests to deliver.
 *
 */
internal class DeliverViewListTask(
        private val listener: (Result, List<ViewRequest>) -> Unit,
        private val result: Result,
        private val viewRequests: List<ViewRequest>
) : () -> Unit {

    override fun invoke() {
        // Uses the result and list captured at construction, so delivery can be deferred and run
        // as a plain () -> Unit.
        listener(result, viewRequests)
    }

}
