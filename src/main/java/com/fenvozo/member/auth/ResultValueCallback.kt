/*
 * Adapts a one-argument Result callback to a listener that also receives the string captured at
 * construction.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

class ResultValueCallback(
    private val listener: (Result, String) -> Unit,
    private val value: String
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        listener.invoke(result, value)
    }

}
