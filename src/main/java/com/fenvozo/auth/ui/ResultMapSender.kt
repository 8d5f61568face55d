/*
 * Stores a result and map, then forwards both to emailCallbackDispatcher when run.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

internal class ResultMapSender(private val result: Result
                               , private val map: Map<String, String>) : Function0<Unit> {
    override fun invoke() {
        emailCallbackDispatcher(result, map)
    }
}
