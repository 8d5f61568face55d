/*
 * Handles the login outcome for a LoginFragment. Success and EmailUI.cancelResult both pop the
 * back stack and notify resultCallback, but only success passes the token. Every other result goes
 * to OperationUI with IgnoreResultHandler3.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class LoginResultHandler(
    private val owner: LoginFragment,
) : (Result, AccessToken?) -> Unit {
    override fun invoke(
        loginResult: Result,
        token: AccessToken?,
    ) {
        val owner = owner

        if (loginResult.isSuccessful) {
            owner.popBackStack()
            owner.resultCallback?.invoke(Result.successResult, token, mapOf())
        } else if (loginResult == EmailUI.cancelResult) {
            owner.popBackStack()
            owner.resultCallback?.invoke(EmailUI.cancelResult, null, mapOf())
        } else {
            OperationUI.handleResult(owner, loginResult, IgnoreResultHandler3)
        }
    }
}
