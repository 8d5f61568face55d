/*
 * On success it pops the reset-password screen and reports success, with an empty map, to its
 * resultCallback; on failure it shows a retry alert.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class AuthUiResultHandler(private val owner: ResetPasswordFragment) : (Result) -> Unit {
    override fun invoke(result: Result) {
        if (result.isSuccessful) {
            owner.popBackStack()
            owner.resultCallback?.invoke(Result.successResult, mapOf())
        } else {
            owner.showRetryAlert()
        }
    }
}
