/*
 * Ignores every result; fills a callback slot that needs no action.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * No-op result callback.
 */
internal object NoOpResultCallback : (Result) -> Unit {
    override fun invoke(result: Result) {}
}
