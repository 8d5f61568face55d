/*
 * Runs the member-auth step once an RSA public key is available. A failed key fetch goes to the
 * callback with a null token and the stored string. On success it calls Auth.requestMemberAuth
 * with the key, provider type, extra params, terms data, and the provider id and auth token held
 * in the two Ref holders. JoinAccessTokenHandler receives that outcome.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import kotlin.jvm.internal.Ref

class RsaKeyHandler constructor(
    private val callback: (Result, AccessToken?, String) -> Unit,
    private val providerOrExtraParams: String,
    private val activity: Activity,
    private val provider: Provider,
    private val extraParamsMap: Map<String, String>,
    private val termsOfServices: List<TermsOfServiceData>,
    private val providerIdRef: Ref.ObjectRef<String>,
    private val authTokenRef: Ref.ObjectRef<String>
) : (Result, String) -> Unit {

    override fun invoke(getRsaPublicKeyResult: Result, publicKey: String) {
        if (!getRsaPublicKeyResult.isSuccessful) {
            callback(getRsaPublicKeyResult, null, providerOrExtraParams)
        } else {
            val appContext: Context = activity.applicationContext
            // The Ref elements are read at this point, not at construction. Values written into
            // the holders before the key arrives are the ones sent.
            Auth.requestMemberAuth(
                appContext,
                publicKey,
                provider.providerType,
                extraParamsMap,
                termsOfServices,
                providerIdRef.element,
                authTokenRef.element,
                JoinAccessTokenHandler(activity, callback, providerOrExtraParams)
            )
        }
    }
}
