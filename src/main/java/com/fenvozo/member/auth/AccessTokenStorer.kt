/*
 * Runs after another step finishes: on success it saves the token it was built with and passes it
 * on. On failure it passes null instead of the token.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result

internal class AccessTokenStorer(
    private val context: Context,
    private val token: AccessToken,
    private val callback: (Result, AccessToken?) -> Unit
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        if (result.isSuccessful) {
            Auth.setAccessToken(context, token)
            callback(result, token)
        } else {
            callback(result, null)
        }
    }
}
