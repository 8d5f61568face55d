/*
 * Singleton result callback that discards every result passed to it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object IgnoreResultCallback2 : (Result) -> Unit {
    override fun invoke(result: Result) {
        // do nothing
    }
}
