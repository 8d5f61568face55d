/*
 * Whatever result arrives, EmailRequestFragment pops back and its callback receives success with
 * an empty map.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class CompletionStateHandler(private val owner: EmailRequestFragment) : ((Result) -> Unit) {
    override fun invoke(result: Result): Unit {
        owner.popToPrevious()
        owner.resultCallback?.invoke(Result.successResult, emptyMap())
    }
}
