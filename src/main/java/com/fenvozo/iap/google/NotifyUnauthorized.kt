/*
 * Delivers Auth.unauthorizedErrorResult, read at invoke time rather than at construction, to a
 * Result callback.
 */
package com.fenvozo.iap.google

import com.fenvozo.auth.Auth
import com.fenvozo.base.result.Result

internal class NotifyUnauthorized(private val callback : (Result) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke(Auth.unauthorizedErrorResult)
    }
}
