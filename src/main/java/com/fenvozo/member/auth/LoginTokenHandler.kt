/*
 * Continues an account link after a login. A failure goes back to the caller with the stored
 * string. On success the new token is used to request the link through User.requestLinkAccount
 * with API version v5.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result

class LoginTokenHandler constructor(
    private val callback: (Result, String) -> Unit,
    private val providerOrExtraParams: String,
    private val user: User,
    private val context: Context,
    private val linkProviderOrLoginType: Int,
    private val extraParamsMap: Map<String, String>
) : (Result, AccessToken?) -> Unit {

    override fun invoke(loginResult: Result, accessToken: AccessToken?) {
        if (!loginResult.isSuccessful) {
            callback(loginResult, providerOrExtraParams)
        } else {
            val apiVersion = "v5"
            // A null token is sent as an empty string, and StringResultForwarder returns the
            // stored string together with the link result.
            User.requestLinkAccount(user, context, apiVersion, linkProviderOrLoginType, extraParamsMap, accessToken?.token ?: "",
                StringResultForwarder(callback, providerOrExtraParams))
        }
    }
}
