/*
 * A shared listener that takes a result and does nothing with it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultListener4 : (Result) -> Unit {
    override fun invoke(result: Result) {
        // NOOP
    }
}
