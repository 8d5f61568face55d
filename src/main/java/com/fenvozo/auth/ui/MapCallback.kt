/*
 * Holds a result and map so a later no-argument call delivers them to callback.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class MapCallback(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val userInfo: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        callback(result, userInfo)
    }
}
