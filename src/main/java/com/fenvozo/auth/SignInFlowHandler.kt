/*
 * Picks the provider sign-in path once the RSA public key is fetched; a failed key lookup returns
 * straight to the callback with the tag. First-play requests and providers of type 1 go to
 * requestProviderAuthCallback, each with its own forwarder. Other providers use
 * requestProviderAuth for signed-in users. Guests first fetch the registration terms, whose result
 * passes through TermsAgreementMarker into ProviderRegisterFallback, which carries the key,
 * response code and params.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfService
import com.fenvozo.base.result.Result

class SignInFlowHandler(
    private val callback: (Result, String?) -> Unit,
    private val tag: String?,
    private val requestParams: Map<String, String>,
    private val user: User,
    private val context: Context,
    private val provider: Provider,
    private val responseCode: Int,
) : (Result, String) -> Unit {
    override fun invoke(getRsaPublicKeyResult: Result, publicKey: String) {
        if (!getRsaPublicKeyResult.isSuccessful) {
            callback(getRsaPublicKeyResult, tag)
            return
        }
        // Only the exact value "Y" picks the first-play path; a missing key or any other value
        // falls through to the provider-type check.
        if (requestParams.containsKey("game_first_play_yn") &&
            requestParams["game_first_play_yn"] == "Y"
        ) {
            User.requestProviderAuthCallback(
                user,
                context,
                publicKey,
                provider,
                requestParams,
                LoginResultForwarder4(callback, tag)
            )
        } else {
            // Example: a provider of type 2 with a guest user reaches the terms fetch, while type
            // 1 skips the guest check entirely.
            if (provider.providerType != 1) {
                if (user.isGuest) {
                    TermsOfService.fetchForRegister(
                        context,
                        TermsAgreementMarker(
                            ProviderRegisterFallback(
                                callback,
                                tag,
                                context,
                                publicKey,
                                responseCode,
                                requestParams,
                                user,
                                provider
                            )
                        )
                    )
                } else {
                    User.requestProviderAuth(
                        user,
                        context,
                        publicKey,
                        provider,
                        requestParams,
                        ResultMessageForwarder(callback, tag)
                    )
                }
            } else {
                User.requestProviderAuthCallback(
                    user,
                    context,
                    publicKey,
                    provider,
                    requestParams,
                    LoginResultForwarder6(callback, tag)
                )
            }
        }

    }
}
