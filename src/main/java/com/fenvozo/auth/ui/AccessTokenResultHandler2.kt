/*
 * Handles the outcome of a token sign-in for a SignInFragment2: success or the email cancel result
 * closes the fragment and reports to its resultCallback, and any other result goes to OperationUI.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class AccessTokenResultHandler2(private val fragment: SignInFragment2) :
    (Result, AccessToken?) -> Unit {
    override fun invoke(result: Result, token: AccessToken?) {
        if (result.isSuccessful) {
            fragment.popBackStack()
            // Reports the shared success result, not the incoming one, with an empty map.
            fragment.resultCallback?.invoke(Result.successResult, token, emptyMap())
            return
        }
        if (result == EmailUI.cancelResult) {
            fragment.popBackStack()
            fragment.resultCallback?.invoke(EmailUI.cancelResult, null, emptyMap())
            return
        }
        OperationUI.handleResult(fragment, result, NoOpResultCallbackA)
    }
}
