/*
 * Forwards an email login result and its string map unchanged to the wrapped listener.
 */
package com.fenvozo.auth.ui.email

import com.fenvozo.base.result.Result

internal class EmailLoginCallback(
    private val listener: (Result, Map<String, String>) -> Unit
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, map: Map<String, String>) {
        listener(result, map)
    }
}
