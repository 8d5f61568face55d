/*
 * Once a login token arrives, links the account on the server using API "v5". A failure skips the
 * link and reports the result with the stored environment string.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result

internal class LoginCompletionHandler(
    private val callback: (Result, String) -> Unit,
    private val environment: String,
    private val user: User,
    private val context: Context,
    private val providerType: Int,
    private val params: Map<String, String>
) : (Result, AccessToken?) -> Unit {

    override fun invoke(result: Result, token: AccessToken?) {
        if (!result.isSuccessful) {
            callback(result, environment)
        } else {
            // A null token is sent as an empty string rather than stopping the link.
            val tokenStr = token?.token ?: ""
            val apiVersion = "v5"
            // StringResultForwarder reattaches environment, so the caller gets the same (Result,
            // String) shape on both paths.
            User.requestLinkAccount(user, context, apiVersion, providerType, params, tokenStr, StringResultForwarder(callback, environment))
        }
    }
}
