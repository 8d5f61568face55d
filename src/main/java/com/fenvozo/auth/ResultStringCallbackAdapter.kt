/*
 * Passes a result and its two optional strings through to the wrapped callback unchanged.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

class ResultStringCallbackAdapter(
    private val callback: (Result, String?, String?) -> Unit,
) : (Result, String?, String?) -> Unit {
    override fun invoke(result: Result, value: String?, extra: String?) {
        callback(result, value, extra)
    }
}
