/*
 * Turns a three-argument login callback into a deferred step: rather than finishing at once, it
 * hands the activity a CompleteAuthRunnable carrying the result and token.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

internal class AuthUiLoginCallback (
        private val activity: AuthUiActivity
) : Function3<Result, AccessToken?, Map<String, String>, Unit> {
    override fun invoke(result: Result,
                        accessToken: AccessToken?,
                        map: Map<String, String>) {
        activity.setPendingAction(CompleteAuthRunnable(result, accessToken))
    }
}
