/*
 * Placeholder result callback that accepts a result and discards it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object EmptyResultReceiver : (Result) -> Unit {
    override fun invoke(result: Result) {
        // do nothing
    }
}
