/*
 * Continues a provider login once a public key has been fetched. A failed key result goes straight
 * to the token callback; otherwise the provider type chooses between a signature request and a
 * member registration. Each downstream handler receives the token callback and login parameter, so
 * the final result still reaches the caller.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result
import kotlin.jvm.internal.Ref

class ProviderLoginFlow(
    private val tokenCallback: (result: Result, accessToken: AccessToken?, loginEnvironment: String?) -> Unit,
    private val loginParam: String?,
    private val provider: Provider,
    private val activity: Activity,
    private val extraParams: Map<String, String>,
    private val termsList: List<TermsOfServiceData>,
    private val clientKeyRef: Ref.ObjectRef<String>,
    private val cipherRef: Ref.ObjectRef<String>,
) : (Result, String) -> Unit {
    override fun invoke(
        result: Result,
        publicKey: String,
    ) {
        if (!result.isSuccessful) {
            tokenCallback.invoke(result, null, loginParam)
            return
        }
        // Provider types 0 and 100 take the signature path and never reach registration.
        if (provider.providerType == 0 || provider.providerType == 100) {
            Auth.requestAuthSignature(
                activity.applicationContext,
                publicKey,
                provider,
                extraParams,
                termsList,
                JoinResultHandler2(provider, activity, tokenCallback, loginParam),
            )
            return
        }
        Auth.requestMemberRegistration(
            activity.applicationContext,
            publicKey,
            provider.providerType,
            extraParams,
            termsList,
            clientKeyRef.element,
            cipherRef.element,
            JoinResultHandler(activity, publicKey, provider, extraParams, termsList, tokenCallback, loginParam),
        )
    }
}
