package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

/**
 * Reports the result with the given extras; the email UI's cancel result is reported as [Result.canceledResult].
 */
internal class EmailResultCallback(
    private val result: Result,
    private val callback: (Result, Map<String, String>) -> Unit,
    private val extras: Map<String, String>
) : () -> Unit {
    /**
     * The email UI's own cancel result becomes the shared canceled result; every other result and
     * the extras pass through unchanged.
     */
    override fun invoke() {
        callback(
            if (result == EmailUI.cancelResult) Result.canceledResult else result,
            extras
        )
    }
}
