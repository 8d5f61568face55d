/*
 * Finishes a connect flow from SignupEmailFragment2. Success pops the fragment and forwards result
 * and params to its resultCallback, while failure is shown through OperationUI with
 * DiscardResultHandler4.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class ConnectResultHandler(private val loginView: SignupEmailFragment2) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, params: Map<String, String>) {
        if (result.isSuccessful) {
            loginView.popBackStack()

            loginView.resultCallback?.invoke(result, params)
        } else {
            OperationUI.handleResult(
                loginView,
                result,
                DiscardResultHandler4
            )
        }
    }
}
