/*
 * Defers a single-result callback; invoking this object passes the captured result.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultNotifier2(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override fun invoke() {
        callback(result)
    }
}
