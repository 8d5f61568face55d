/*
 * Decides what follows a registration attempt. Success links the account through
 * User.requestLinkAccount with API version v4. Server error 10124 instead starts a provider login
 * with the stored username or account id, and LoginCompletionHandler continues from its outcome.
 * Any other failure goes back to the caller with the stored string.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result

class RegisterResultHandler constructor(
    private val user: User,
    private val context: Context,
    private val linkProviderOrLoginType: Int,
    private val extraParamsMap: Map<String, String>,
    private val usernameOrAccountId: String,
    private val provider: Provider,
    private val callback: (Result, String) -> Unit,
    private val providerOrExtraParams: String,
): (Result, AccessToken?) -> Unit {

    override fun invoke(registerResult: Result, accessToken: AccessToken?) {
        if (registerResult.isSuccessful) {
            // A missing token is sent as an empty string.
            User.requestLinkAccount(
                user, context, "v4", linkProviderOrLoginType, extraParamsMap, accessToken?.token
                    ?: "", ResultValueCallback(callback, providerOrExtraParams)
            )
        } else if (registerResult.isServerError && registerResult.errorCode.toInt() == 10124) {
            // server error 10124: fall back to a provider login
            Auth.requestProviderLogin(
                context,
                usernameOrAccountId,
                provider,
                extraParamsMap,
                true,
                LoginCompletionHandler(callback, providerOrExtraParams, user, context, linkProviderOrLoginType, extraParamsMap)
            )
        } else {
            // Covers network failures and every server error code other than 10124.
            callback(registerResult, providerOrExtraParams)
        }
    }
}
