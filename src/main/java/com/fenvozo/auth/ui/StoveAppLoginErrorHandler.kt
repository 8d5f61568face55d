/*
 * Discards whatever result it receives, since its invoke body is empty.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object StoveAppLoginErrorHandler : (Result) -> Unit {

    override fun invoke(result: Result) {
        // Do nothing here
    }
}
