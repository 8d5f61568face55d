/*
 * A result callback that ignores every result it receives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultCallback2 : (Result) -> Unit {
    override fun invoke(result: Result) {
        // NOP
    }
}
