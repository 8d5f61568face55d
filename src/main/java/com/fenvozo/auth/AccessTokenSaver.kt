/*
 * Wraps a login callback: on success it stores the access token through Auth, then hands the
 * result, token and saved label to the caller.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.base.result.Result

class AccessTokenSaver(
    private val activity: Activity,
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val label: String?,
) : (Result, AccessToken?) -> Unit {
    override fun invoke(result: Result, accessToken: AccessToken?) {
        if (result.isSuccessful) {
            // A successful result must carry a token, because a null one makes !! throw here.
            Auth.setAccessToken(activity.applicationContext, accessToken!!)
        }
        callback(result, accessToken, label)
    }
}
