/*
 * Wraps a three-argument callback as a two-argument one: on success it stores the token app-wide
 * through Auth, then always forwards result, token and tag.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.result.Result

internal class JoinAccessTokenHandler(
    private val activity: Activity,
    val callback: (Result, AccessToken?, String) -> Unit,
    val tag: String
) : (Result, AccessToken?) -> Unit {

    override fun invoke(result: Result, accessToken: AccessToken?) {
        if (result.isSuccessful) {
            // On success the token must be non-null, or this throws.
            Auth.setAccessToken(activity.applicationContext, accessToken!!)
        }
        callback(result, accessToken, tag)
    }
}
