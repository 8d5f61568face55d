/*
 * A Result callback whose invoke ignores every Result it receives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

object DiscardResultHandler2 : (Result) -> Unit {

    override fun invoke(result: Result) {
        // no-op
    }
}
