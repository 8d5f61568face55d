/*
 * Handles a login result. On success the access token is saved through Auth.setAccessToken, using
 * the application context, before the caller is notified. On failure the caller gets a null token,
 * and the service tag passes through unchanged either way.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.result.Result

class MegaLoginCallback constructor(
    private val activity: Activity,
    private val callback: (Result, AccessToken?, String) -> Unit,
    private val serviceTag: String
) : (Result, AccessToken?) -> Unit {

    override fun invoke(megaLoginResult: Result, accessToken: AccessToken?) {
        if (megaLoginResult.isSuccessful) {
            val appContext = activity.applicationContext
            Auth.setAccessToken(appContext, accessToken!!)
            callback(megaLoginResult, accessToken, serviceTag)
        } else {
            callback(megaLoginResult, null, serviceTag)
        }
    }
}
