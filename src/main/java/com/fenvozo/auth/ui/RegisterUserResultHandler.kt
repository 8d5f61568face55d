/*
 * Handles a registration outcome for an EmailConnectFragment. It hides progress, then on success
 * closes the fragment and passes success and the returned map to resultCallback. On failure
 * OperationUI shows the error with a no-op follow-up.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class RegisterUserResultHandler(
    private val owner: EmailConnectFragment,
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(
        joinResult: Result,
        it: Map<String, String>,
    ) {
        val owner = owner

        owner.setProgressVisibility(View.GONE)

        if (joinResult.isSuccessful) {
            owner.closeFragment()
            owner.resultCallback?.invoke(Result.successResult, it)
        } else {
            OperationUI.handleResult(owner, joinResult, NoOpResultListener6)
        }
    }
}
