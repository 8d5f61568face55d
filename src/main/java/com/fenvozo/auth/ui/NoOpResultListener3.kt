/*
 * Result callback that does nothing, for callers that need no reaction.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object NoOpResultListener3 : (Result) -> Unit {
    override fun invoke(result: Result) {
    }
}
