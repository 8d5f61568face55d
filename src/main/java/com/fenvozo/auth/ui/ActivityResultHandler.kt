package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.base.result.Result

/**
 * Passes the sign-in result and access token on to the activity.
 */
internal class ActivityResultHandler(
    private val outerActivity: AuthUiActivity,
) : (Result, AccessToken?, Map<String, String>) -> Unit {
    override fun invoke(
        result: Result,
        accessToken: AccessToken?,
        data: Map<String, String>,
    ) {
        // The data map is dropped. Only result and accessToken reach the activity.
        outerActivity.setPendingAction(AuthResultDispatcher(result, accessToken))
    }
}
