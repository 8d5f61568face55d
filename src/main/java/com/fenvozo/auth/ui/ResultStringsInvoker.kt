/*
 * Binds a handler to a Result and two optional strings so it can run later with no arguments.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultStringsInvoker(
    private val handler: (Result, String?, String?) -> Unit,
    private val result: Result,
    private val first: String?,
    private val second: String?
) : Function0<Unit> {

    override fun invoke() {
        handler(result, first, second)
    }
}
