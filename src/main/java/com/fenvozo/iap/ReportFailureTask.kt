/*
 * Posted task that reports a failed product load, passing the result with empty products and
 * details.
 */
package com.fenvozo.iap

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class ReportFailureTask(
    private val callback: (Result, List<Product>, Map<String, JSONObject>, Map<String, JSONObject>) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result, emptyList(), emptyMap(), emptyMap())
    }
}
