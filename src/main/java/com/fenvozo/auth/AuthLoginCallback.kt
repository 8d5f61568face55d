/*
 * Wraps a login callback so that a successful token is saved through Auth before the caller's
 * callback runs; failures pass a null token. The extra string is passed through unchanged in both
 * cases.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.base.result.Result

internal class AuthLoginCallback(private val activity: Activity, private val callback: (Result, AccessToken?, String?) -> Unit, private val extra: String?) : Function2<Result, AccessToken?, Unit> {
    override fun invoke(result: Result, token: AccessToken?) {
        if (result.isSuccessful) {
            // The token is saved before the callback is invoked, so the callback runs after the
            // save.
            Auth.setAccessToken(activity.applicationContext, token!!)
            callback(result, token, extra)
        } else {
            callback(result, null, extra)
        }
    }
}
