/*
 * Passes each Result unchanged to the wrapped callback, adding nothing.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class NoMemberRefreshListener(
    private val callback: (Result) -> Unit,
) : (Result) -> Unit {
    override fun invoke(result2: Result) {
        callback.invoke(result2)
    }
}
