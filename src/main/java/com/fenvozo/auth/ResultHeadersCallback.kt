/*
 * Captures a Result and its possibly null headers map, so that both reach the callback later
 * through a no-argument call.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultHeadersCallback(
    private val callback: (Result, Map<String, String>?) -> Unit,
    private val result: Result,
    private val headers: Map<String, String>?
) : () -> Unit {
    override fun invoke() {
        callback(result, headers)
    }
}
