package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Delivers a [result] to [callback].
 */
class DeliverResultTask(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    /**
     * The same captured result is passed on every invoke, so repeated runs deliver it again.
     */
    override fun invoke() { callback(result) }
}
