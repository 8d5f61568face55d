/*
 * Forwards a Result and two optional strings unchanged to the wrapped callback, in the same order.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class ResultStringPairForwarder(
    private val callback: (Result, String?, String?) -> Unit,
) : (Result, String?, String?) -> Unit {
    override fun invoke(
        result: Result,
        firstValue: String?,
        secondValue: String?,
    ) {
        callback.invoke(result, firstValue, secondValue)
    }
}
