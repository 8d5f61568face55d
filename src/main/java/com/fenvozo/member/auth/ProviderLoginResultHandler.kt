/*
 * Handles the map returned by a provider login and picks one of three paths. A failure goes to the
 * callback with the loginEnvironment string. For provider type 1 or 101 with an
 * access_token_result entry, the token is built locally, stored in Auth and reported as success.
 * Every other success fetches a public key and continues in RsaKeyHandler, passing along the
 * shared login key and image URL refs.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class ProviderLoginResultHandler(
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val provider: Provider,
    private val activity: Activity,
    private val terms: List<TermsOfServiceData>,
    private val loginKeyRef: Ref.ObjectRef<String>,
    private val imageUrlRef: Ref.ObjectRef<String>
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, providerLoginMap: Map<String, String>) {
        val envJsonString = providerLoginMap["loginEnvironment"] as String?
        if (!result.isSuccessful) {
            callback(result, null, envJsonString)
        } else if (providerLoginMap.containsKey("access_token_result")
            && (provider.providerType == 1 || provider.providerType == 101)
        ) {
            val accessTokenResultJsonString = providerLoginMap["access_token_result"] as String
            val jsonObject = JSONObject(accessTokenResultJsonString)
            // Responses with an account_info object go through AccessTokenParser and the rest
            // through AuthHttpClient, so both shapes end up as token JSON.
            val tokenJson = if (jsonObject.optJSONObject("account_info") == null) {
                AuthHttpClient.convertToTokenJson(jsonObject)
            } else {
                AccessTokenParser.convertAccountInfo(jsonObject)
            }
            val token = AccessToken(tokenJson)
            Auth.setAccessToken(activity.applicationContext, token)
            callback(Result.successResult, token, envJsonString)
        } else {
            Auth.fetchPublicKey(
                activity.applicationContext,
                RsaKeyHandler(callback, envJsonString ?: "", activity, provider, providerLoginMap, terms, loginKeyRef, imageUrlRef)
            )
        }
    }
}
