/*
 * Delivers the success result with whatever credentials the provider's map holds when the task
 * runs.
 */
package com.fenvozo.auth.naver

import com.fenvozo.base.result.Result

internal class SuccessResultNotifier(private val listener: (Result, Map<String, String>) -> Unit, private val provider: NaverProvider) : () -> Unit {
    override fun invoke() {
        listener(Result.successResult, provider.map)
    }
}
