package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Deliver result to subscribed listener.
 *
 * @param listener callback to invoke.
 * @param result result to deliver.
 * @param params parameters to deliver.
 *
 */
internal class DeliverParamsTask(
        private val listener: (Result, Map<String, String>) -> Unit,
        private val result: Result,
        private val params: Map<String, String>
) : () -> Unit {

    override fun invoke() {
        // Uses the result and params captured at construction, so delivery can be deferred and run
        // as a plain () -> Unit.
        listener(result, params)
    }

}
