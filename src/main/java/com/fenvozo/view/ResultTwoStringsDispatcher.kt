/*
 * Freezes a result and both tokens with their callback into a no-argument task.
 * OnlineTokenListener posts this task to the UI thread, so the callback runs there.
 */
package com.fenvozo.view

import com.fenvozo.base.result.Result

internal class ResultTwoStringsDispatcher(private val callback: (result: Result, accessToken: String?, refreshToken: String?) -> Unit,
                                          private val result: Result,
                                          private val accessToken: String?,
                                          private val refreshToken: String?) : Function0<Unit> {
    override fun invoke() {
        this@ResultTwoStringsDispatcher.callback(result, accessToken, refreshToken)
    }
}
