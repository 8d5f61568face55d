/*
 * Routes a provider login result to one of three token paths and passes the map's loginEnvironment
 * to the callback on each. A ready access_token_result from provider type 1 or 101 is converted
 * and stored at once. A StoveAppProvider refreshes a token built from the map's refresh_token, and
 * any other provider goes on to a public-key fetch.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class ProviderLoginHandler3(
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val provider: Provider,
    private val activity: Activity
) : (Result, Map<String, String>) -> Unit {
    override operator fun invoke(
        result: Result,
        map: Map<String, String>
    ) {
        @Suppress("NAME_SHADOWING") val loginEnvironment = map["loginEnvironment"]
        Logger.d("providerResult($result) providerLoginMap keys(${map.keys})")

        // A failed login reports a null token and skips every path below.
        if (!result.isSuccessful) return callback(result, null, loginEnvironment)

        if (map.containsKey("access_token_result") && (provider.providerType == 1
                    || provider.providerType == 101)) {
            // A JSONException from this parse or from convertAccountInfo is not caught here and
            // leaves invoke.
            val jsonObject = JSONObject(map["access_token_result"]!!)
            // Without an account_info object the reply goes through convertToTokenJson. Otherwise
            // convertAccountInfo runs with an empty provider map and the nested layout.
            val accountInfoData = if(jsonObject.optJSONObject("account_info") == null) {
                AuthHttpClient.convertToTokenJson(jsonObject)
            } else {
                AccessTokenParser.convertAccountInfo(jsonObject)
            }
            val result = AccessToken(accountInfoData).also { Auth.setAccessToken(activity.applicationContext, it) }
            return callback(Result.successResult, result, loginEnvironment)
        }
        if (provider is StoveAppProvider) {
            val tokenLoggingHandler = AccessTokenResultHandler(activity, callback, loginEnvironment ?: "")
            val accessToken = AccessToken().apply {
                // An absent refresh_token becomes an empty string.
                refreshToken = map["refresh_token"] ?: ""
            }
            val requestHandler = AccessTokenStorer(activity, accessToken, tokenLoggingHandler)
            accessToken.refresh(activity, requestHandler)
        } else {
            // Other providers continue through fetchPublicKey with the provider map.
            Auth.fetchPublicKey(
                activity.applicationContext,
                ProviderLoginHandler2(callback, loginEnvironment ?: "", activity, provider, map)
            )
        }
    }
}
