/*
 * Result handler singleton that ignores every Result passed to it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultHandler5: (Result) -> Unit {
    override fun invoke(p1: Result) {
    }
}
