/*
 * Adapts a three-argument login callback into a pending AccessTokenResultAction on the activity;
 * the extra map is ignored.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

internal class ActivityLoginResultHandler(
    private val activity: AuthUiActivity
) : Function3<Result, AccessToken?, Map<String, String>, Unit> {

    override fun invoke(result: Result, token: AccessToken?, extra: Map<String, String>) {
        activity.setPendingAction(AccessTokenResultAction(result, token))
    }
}
