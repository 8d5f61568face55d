/*
 * Continues a provider registration once a token step finishes. Success or server error 10124 both
 * go on to the provider auth callback, with different result forwarders; any other outcome ends at
 * the listener.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.result.Result

internal class RegisterWithProvider(private val user: User, private val context: Context, private val userKey: String, private val provider: Provider, private val headers: Map<String, String>, private val listener: (Result, String?) -> Unit, private val message: String?) : Function2<Result, AccessToken?, Unit> {
    override fun invoke(result: Result, token: AccessToken?) {
        if (result.isSuccessful) {
            // The token passed in is not used; only the result decides which branch runs.
            User.requestProviderAuthCallback(user, context, userKey, provider, headers, LoginResultForwarder3(listener, message))
        } else if (result.isServerError && result.errorCode == 10124) {
            // Server error 10124 still continues with the provider auth, using a different result callback
            User.requestProviderAuthCallback(user, context, userKey, provider, headers, TokenResultForwarder(listener, message))
        } else {
            // Any other failure, including other server errors, goes straight to the listener with
            // the captured message.
            listener(result, message)
        }
    }
}
