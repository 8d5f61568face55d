/*
 * Passes each result unchanged to the wrapped callback.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultForwarder4(val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(result: Result) = callback(result)
}
