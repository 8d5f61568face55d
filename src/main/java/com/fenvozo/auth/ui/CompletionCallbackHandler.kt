/*
 * Whatever result arrives, FindPasswordFragment pops back one step and its callback always gets
 * success with an empty map.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class CompletionCallbackHandler(
        private val owner: FindPasswordFragment) : Function1<Result, Unit> {
    override fun invoke(result: Result): Unit {
        owner.popToPrevious()
        owner.resultCallback?.invoke(Result.successResult, emptyMap())
    }
}
