/*
 * Captures a callback together with a fixed result and map, and delivers them when it is invoked
 * as a no-argument action.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultMapInvoker2(private val callback: (Result, Map<String, String>) -> Unit, private val result: Result, private val map: Map<String, String>) :
    () -> Unit {
    override fun invoke() {
        callback(result, map)
    }
}
