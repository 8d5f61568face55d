/*
 * Binds a callback to a fixed result and user info so it can run later as a no-argument function.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultCallbackInvoker3(private val callback: (Result, Map<String, String>) -> Unit,
                                      private val result: Result, private val userInfo: Map<String, String>) : () -> Unit {
    override fun invoke() {
        callback(result, userInfo)
    }
}
