/*
 * Turns any integer response from an alert into a success result for the callback, whatever the
 * value.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class GoogleCancelAlertHandler(
    private val callback: (Result) -> Unit,
) : (Int) -> Unit {
    override fun invoke(
        it: Int,
    ) = callback(Result.successResult)
}
