/*
 * A result handler singleton that does nothing with its input.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

// Ignores the result
object DiscardResultHandler : ((Result) -> Unit) {
    override fun invoke(result: Result) {
    }
}
