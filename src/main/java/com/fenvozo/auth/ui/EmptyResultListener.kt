/*
 * A no-op result callback for places that require a listener.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object EmptyResultListener : (Result) -> Unit {
    override fun invoke(result: Result) {}
}
