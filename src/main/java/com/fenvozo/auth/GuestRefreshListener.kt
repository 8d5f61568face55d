/*
 * Forwards each refresh result unchanged to the wrapped callback, adding nothing.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

internal class GuestRefreshListener(
    private val callback: (Result) -> Unit
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback(result)
    }
}
