/*
 * Posted task that reports a successful product load through the shared callback with a fresh
 * success result.
 */
package com.fenvozo.iap

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class ReportSuccessTask(
    private val callback: (Result, List<Product>, Map<String, JSONObject>, Map<String, JSONObject>) -> Unit,
    private val inAppProducts: List<Product>,
    private val subsProducts: List<Product>,
    private val inAppDetails: Map<String, JSONObject>,
    private val subsDetails: Map<String, JSONObject>
) : () -> Unit {
    override fun invoke() {
        // In-app products come first in the merged list, followed by the subscriptions, while the
        // detail maps stay separate.
        callback.invoke(
            Result.successResult,
            inAppProducts + subsProducts,
            inAppDetails,
            subsDetails
        )
    }
}
