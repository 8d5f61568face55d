/*
 * Handles the outcome of a provider login and yields an access token for the callback. On every
 * path the map's loginEnvironment entry, possibly null, is passed along as well. A failed provider
 * result returns a null token. For provider types 1 and 101 whose map already holds an access
 * token JSON, the token is built and set locally. Otherwise a public key is requested and the
 * remaining work goes to that key's callback.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class ProviderLoginHandler2(
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val provider: Provider,
    private val activity: Activity
) : (Result, Map<String, String>) -> Unit {

    override fun invoke(providerResult: Result, providerLoginMap: Map<String, String>) {
        val loginEnvironment = providerLoginMap["loginEnvironment"]
        Logger.d("providerResult($providerResult) providerLoginMap keys(${providerLoginMap.keys})")

        if (!providerResult.isSuccessful) {
            callback(providerResult, null, loginEnvironment)
            return
        }

        if (providerLoginMap.containsKey("access_token_result") &&
            (provider.providerType == 1 ||
             provider.providerType == 101)
        ) {
            // Precondition: this entry holds a JSON object string, because nothing here catches a
            // parse failure.
            val accessTokenString = providerLoginMap["access_token_result"]!!
            val json = JSONObject(accessTokenString)
            val responseMap = AuthApi.convertResponse(json)
            val accessToken = AccessToken(responseMap)
            // The token is set before the callback is notified of success.
            Auth.setAccessToken(activity.applicationContext, accessToken)
            callback(Result.successResult, accessToken, loginEnvironment)
        } else {
            Auth.publicKey(
                activity.applicationContext,
                PublicKeyCallback(
                    callback,
                    loginEnvironment,
                    activity,
                    provider,
                    providerLoginMap
                )
            )
        }
    }
}
