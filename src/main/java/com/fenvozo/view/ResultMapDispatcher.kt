/*
 * Binds a callback to a fixed result and map so the call can be posted later as a no-argument
 * task.
 */
package com.fenvozo.view

import com.fenvozo.base.result.Result

internal class ResultMapDispatcher(private val callback: (result: Result, map: Map<String, String>) -> Unit,
                                   private val result: Result,
                                   private val map: Map<String, String>) : Function0<Unit> {
    override fun invoke() {
        this@ResultMapDispatcher.callback(result, map)
    }
}
