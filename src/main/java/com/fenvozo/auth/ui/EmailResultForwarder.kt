/*
 * Deferred action that forwards its stored result and data map to emailCallbackDispatcher each
 * time it is invoked.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class EmailResultForwarder(
    private val result: Result,
    private val data: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        emailCallbackDispatcher(result, data)
    }
}
