/*
 * Continues a login once an RSA public key request finishes, choosing which authentication request
 * to send with that key. A failed key result goes straight back to the callback with the login id.
 * Otherwise the extra parameters and the provider type choose between three requests: provider
 * authentication with a callback, plain provider authentication, or member registration for
 * guests. Each path wraps the callback so that the final result comes back paired with the stored
 * login id.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class LoginFlowHandler(
    private val callback: (Result, String?) -> Unit,
    private val loginId: String?,
    private val extraParams: Map<String, String>,
    private val user: User,
    private val context: Context,
    private val provider: Provider,
    private val serviceCode: Int,
    private val termsList: List<TermsOfServiceData>
) : (Result, String) -> Unit {

    override fun invoke(getRsaPublicKeyResult: Result, publicKey: String) {
        if (!getRsaPublicKeyResult.isSuccessful) {
            callback(getRsaPublicKeyResult, loginId)
            return
        }

        // Only an exact "Y" counts. A missing key or any other value, such as "y", takes the
        // non-first-play path.
        val isFirstPlay = extraParams.containsKey("game_first_play_yn")
            && extraParams["game_first_play_yn"] == "Y"

        if (isFirstPlay) {
            User.requestProviderAuthCallback(
                user,
                context,
                publicKey,
                provider,
                extraParams,
                LoginResultForwarder2(callback, loginId)
            )
        } else {
            // Provider type 1 uses the same requestProviderAuthCallback as first play, but with a
            // different result wrapper.
            if (provider.providerType != 1) {
                if (user.isGuest) {
                    // Guests go through member registration with the stored terms and two empty
                    // strings. The wrapper is built from the same user, key, provider, parameters,
                    // callback and login id.
                    Auth.requestMemberRegistration(
                        context,
                        publicKey,
                        serviceCode,
                        extraParams,
                        termsList,
                        "",
                        "",
                        RegisterWithProvider(user, context, publicKey, provider, extraParams, callback, loginId)
                    )
                } else {
                    User.requestProviderAuth(
                        user,
                        context,
                        publicKey,
                        provider,
                        extraParams,
                        LoginResultForwarder(callback, loginId)
                    )
                }
            } else {
                User.requestProviderAuthCallback(
                    user,
                    context,
                    publicKey,
                    provider,
                    extraParams,
                    LoginStringCallback(callback, loginId)
                )
            }
        }
    }
}
