package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * Captures a [Result] + message pair for deferred delivery via `AuthUI.deliverLinkResult`.
 */
class ResultStringAction(
    private val result: Result,
    private val message: String?
) : () -> Unit {
    /**
     * Each call delivers the same pair again; nothing here prevents a second delivery.
     */
    override fun invoke() {
        AuthUI.deliverLinkResult(result, message)
    }
}
