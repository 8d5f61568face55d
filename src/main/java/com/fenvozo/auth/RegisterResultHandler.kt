/*
 * Reacts to a member-registration result either by requesting the provider auth callback for the
 * user or by reporting the failure with the captured login environment. The token argument is not
 * used.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.result.Result

internal class RegisterResultHandler(
    private val user: User,
    private val context: Context,
    private val login_id: String,
    private val provider: Provider,
    private val extra_info: Map<String, String>,
    private val callback: (Result, String?) -> Unit,
    private val loginEnvironment: String?,
) : (Result, AccessToken?) -> Unit {
    override fun invoke(
        result: Result,
        token: AccessToken?,
    ) {
        if (result.isSuccessful) {
            User.requestProviderAuthCallback(
                user,
                context,
                login_id,
                provider,
                extra_info,
                LoginResultCallback(callback, loginEnvironment),
            )
        } else {
            // A server error with code 10124 still continues to the provider auth request, but
            // through StringLoginForwarder instead of LoginResultCallback.
            if (result.isServerError && result.errorCode == 10124) {
                User.requestProviderAuthCallback(
                    user,
                    context,
                    login_id,
                    provider,
                    extra_info,
                    StringLoginForwarder(callback, loginEnvironment),
                )
            } else {
                // Every other failure ends here.
                callback.invoke(result, loginEnvironment)
            }
        }
    }
}
