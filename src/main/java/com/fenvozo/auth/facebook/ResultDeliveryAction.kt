/*
 * Holds a listener, result and map so that delivery can be posted to the UI thread as one
 * runnable.
 */
package com.fenvozo.auth.facebook

import com.fenvozo.base.result.Result

internal class ResultDeliveryAction(private val listener: (Result, Map<String, String>) -> Unit,
                                    private val result: Result,
                                    private val map: Map<String, String>): () -> Unit {
    override fun invoke() {
        listener(result, map)
    }
}
