/*
 * Reacts to a registration result by linking the account, retrying as a provider login, or
 * reporting failure. loginEnvironment is passed on to the callback on each path.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result

internal class RegisterResultHandler2(
    private val user: User,
    private val context: Context,
    private val requestFlags: Int,
    private val headers: Map<String, String>,
    private val token: String,
    private val provider: Provider,
    private val callback: (Result, String?) -> Unit,
    private val loginEnvironment: String
) : (Result, AccessToken?) -> Unit {
    override fun invoke(result: Result, accessToken: AccessToken?) {
        if (result.isSuccessful) {
            // With no access token, an empty hash is sent to the link request.
            val providerJwtAccessHash = accessToken?.token ?: ""
            User.requestLinkAccount(user, context, "v4", requestFlags, headers, providerJwtAccessHash, ResultWithExtraForwarder(callback, loginEnvironment))
        } else if (result.isServerError && result.errorCode == 10124) {
            Auth.requestProviderLogin(context, token, provider, headers, true, LoginTokenHandler(callback, loginEnvironment, user, context, requestFlags, headers))
        } else {
            callback(result, loginEnvironment)
        }
    }
}
