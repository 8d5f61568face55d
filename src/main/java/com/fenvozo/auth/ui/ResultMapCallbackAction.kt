/*
 * Defers a two-argument callback: the result and string map are stored now and passed unchanged
 * when invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultMapCallbackAction(private val callback: (Result, Map<String, String>) -> Unit,
                                       private val result: Result,
                                       private val map: Map<String, String>) : Function0<Unit> {
    override fun invoke(): Unit = callback.invoke(result, map)
}
