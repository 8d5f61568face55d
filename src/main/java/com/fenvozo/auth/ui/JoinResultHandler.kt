/*
 * Handles a join attempt for a OneClickFragment. It always hides the content first. On success it
 * pops to the root and reports success with the token and an empty map. On failure it lets
 * OperationUI show the error with a no-op follow-up.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class JoinResultHandler(
    private val owner: OneClickFragment,
) : (Result, AccessToken?) -> Unit {
    override fun invoke(
        joinResult: Result,
        it: AccessToken?,
    ) {
        val owner = owner

        owner.setContentVisibility(View.GONE)

        if (joinResult.isSuccessful) {
            owner.popToRoot()
            owner.resultCallback?.invoke(Result.successResult, it, mapOf())
        } else {
            OperationUI.handleResult(owner, joinResult, NoOpResultCallback3)
        }
    }
}
