/*
 * Accepts a Result and does nothing with it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoredResultHandler2 : (Result) -> Unit {
    override fun invoke(result: Result) {
        // nop
    }
}
