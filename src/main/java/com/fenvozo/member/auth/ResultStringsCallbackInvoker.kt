package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

// Forwards a result plus two String values to the caller callback.
internal class ResultStringsCallbackInvoker(
    private val callback: (Result, String?, String?) -> Unit
) : (Result, String?, String?) -> Unit {
    /**
     * Both strings pass through unchanged, nulls included, in the same order.
     */
    override fun invoke(result: Result, first: String?, second: String?) {
        callback(result, first, second)
    }
}
