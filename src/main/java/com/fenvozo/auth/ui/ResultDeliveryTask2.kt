/*
 * Bundles a callback with its result and user info, so delivery can run later as a plain
 * no-argument task.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultDeliveryTask2(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result,
    private val userInfo: Map<String, String>
) : () -> Unit {

    override fun invoke() {
        callback(result, userInfo)
    }
}
