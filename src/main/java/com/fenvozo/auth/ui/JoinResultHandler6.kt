/*
 * Handles a join outcome for the one-click sign-in screen. It hides the view, then on success
 * closes the screen and reports success with the token.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class JoinResultHandler6(
    private val followUp: OneClickSignInFragment,
) : (Result, AccessToken?) -> Unit {
    override fun invoke(
        joinResult: Result,
        accessToken: AccessToken?,
    ) {
        followUp.setViewVisibility(View.GONE)
        if (joinResult.isSuccessful) {
            followUp.popBackStack()
            // The callback gets Result.successResult rather than joinResult itself, with an empty
            // map.
            followUp.resultCallback?.invoke(Result.successResult, accessToken, mapOf())
        } else {
            OperationUI.handleResult(followUp, joinResult, NoOpResultHandler)
        }
    }
}
