/*
 * Callback that discards every Result it receives, performing no action.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object IgnoreResult2 : (Result) -> Unit {
    override fun invoke(result: Result) {
    }
}
