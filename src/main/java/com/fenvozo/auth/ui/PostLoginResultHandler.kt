/*
 * On success, pops the host fragment and reports success with empty extras. On failure, the host
 * shows a retry alert instead.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class PostLoginResultHandler(
    private val host: ResetPasswordFragment
) : (Result) -> Unit {

    override fun invoke(result: Result) {
        if (result.isSuccessful) {
            host.popBackStack()
            host.resultCallback?.invoke(Result.successResult, emptyMap())
        } else {
            host.showRetryAlert()
        }
    }
}
