/*
 * Continues a provider login once the provider has returned a result and a string map. A failure
 * is reported at once with the map's "loginEnvironment". For provider types 1 and 101 whose map
 * has "access_token_result", the token JSON is converted, stored and returned. Any other success
 * fetches the public key, and ProviderLoginFlow carries the map, terms list and shared environment
 * and server-token refs to the next step.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ProviderLoginHandler3(
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val provider: Provider,
    private val activity: Activity,
    private val termsList: List<TermsOfServiceData>,
    private val environmentRef: Ref.ObjectRef<String>,
    private val serverTokenRef: Ref.ObjectRef<String>
) : (Result, Map<String, String>) -> Unit {

    override fun invoke(providerLoginResult: Result, map: Map<String, String>) {
        val providerLoginMap = map

        // Null when the map lacks the key. It is still passed to the callback on both paths that
        // call it here.
        val loginEnvironment = providerLoginMap["loginEnvironment"]

        if (!providerLoginResult.isSuccessful) {
            callback.invoke(providerLoginResult, null, loginEnvironment)
        } else {
            // Provider types 1 and 101 deliver the access token directly in the login result
            if (providerLoginMap.containsKey("access_token_result") &&
                (1 == provider.providerType || 101 == provider.providerType)
            ) {
                // The containsKey check above ensures the key is present, and the map's String
                // values cannot be null.
                val jsonString = providerLoginMap["access_token_result"]!!
                val parsedResult = AuthApi.convertResponse(JSONObject(jsonString))
                val accessToken = AccessToken(parsedResult)
                // The token is stored before the callback runs, so code started by the callback
                // already finds it through Auth.getAccessToken.
                Auth.setAccessToken(activity.applicationContext, accessToken)
                callback.invoke(Result.successResult, accessToken, loginEnvironment)
            } else {
                Auth.publicKey(
                    activity.applicationContext,
                    ProviderLoginFlow(
                        callback,
                        loginEnvironment,
                        provider,
                        activity,
                        providerLoginMap,
                        termsList,
                        environmentRef,
                        serverTokenRef
                    )
                )
            }
        }
    }
}
