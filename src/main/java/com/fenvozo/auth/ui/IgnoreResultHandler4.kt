/*
 * A result callback that accepts any Result and does nothing.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoreResultHandler4 : (Result) -> Unit {
    override fun invoke(result: Result) {
        // Ignore the result.
    }
}
