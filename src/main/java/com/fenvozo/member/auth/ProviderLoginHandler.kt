/*
 * Takes a provider's login result and data map and follows one of four paths. Provider type 101
 * only refreshes the recall token, and a failed login returns early. A successful login links the
 * account directly with "v4" or "v5", or first fetches a public key through RsaKeyCallback. The
 * link paths hand callback to a forwarding wrapper together with the login environment.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * Handles the result of a provider login and links the account on the server.
 */
internal class ProviderLoginHandler(
    private val provider: Provider,
    private val user: User,
    private val callback: (Result, String?) -> Unit,
    private val activity: Activity
) : (Result, Map<String, String>) -> Unit {

    override fun invoke(providerLoginResult: Result, data: Map<String, String>) {
        val providerType = provider.providerType

        // Provider type 101 only passes on a recall token, if there is one
        if (providerType == 101) {
            var err = data["recall_token"] ?: ""

            // Auth.accessToken must already be set here, or this throws.
            val usedToken = Auth.accessToken!!.hasRecallToken
            // The stored token is updated only when a non-empty recall_token arrived and the
            // current token has one. The new JSON reaches user.jsonChangedListener, if one is set.
            if (err.isNotEmpty() && usedToken) {
                val tokenJson = Auth.accessToken!!.toJSONObject()
                tokenJson.putIgnoreException("recall_token", err)
                user.jsonChangedListener?.invoke(tokenJson)
            }
            // This branch reports the provider result even on failure, and it passes a null
            // environment.
            callback(providerLoginResult, null)
            return
        }

        // It is read before the success check, so failures also carry the environment. It may be
        // null.
        val loginEnvironment = data["loginEnvironment"]

        if (!providerLoginResult.isSuccessful) {
            callback(providerLoginResult, loginEnvironment)
            return
        }

        val appContext = activity.applicationContext
        val providerLoginData = data

        // First-play case: the token comes straight from the data map and is linked with "v4".
        if (providerLoginData.containsKey("game_first_play_yn") && providerLoginData["game_first_play_yn"] == "Y") {
            val token = providerLoginData["token"] ?: ""
            val apiVersion = "v4"
            User.requestLinkAccount(user, appContext, apiVersion, providerType, data, token, StringResultCallbackAdapter(callback, loginEnvironment))
        } else if (providerLoginData.containsKey("access_token_result") && provider.providerType == 1) {
            val tokenJsonString = providerLoginData["access_token_result"]
            val tokenRootJson = JSONObject(tokenJsonString!!)
            val tokenJson: JSONObject
            // The two converters handle the two payload shapes. Both produce JSON that the
            // AccessToken constructor reads.
            if (tokenRootJson.optJSONObject("account_info") == null) {
                tokenJson = AuthHttpClient.convertToTokenJson(tokenRootJson)
            } else {
                tokenJson = AccessTokenParser.convertAccountInfo(tokenRootJson)
            }
            val accessToken = AccessToken(tokenJson)
            val authToken = accessToken.token
            val apiVersion = "v5"
            User.requestLinkAccount(user, appContext, apiVersion, providerType, data, authToken, MessageResultForwarder(callback, loginEnvironment))
        } else {
            // Every other case fetches the server public key first. RsaKeyCallback receives
            // everything needed to continue, with a null environment turned into an empty string.
            Auth.fetchPublicKey(appContext, RsaKeyCallback(callback, loginEnvironment ?: "", user, appContext, providerType, providerLoginData, provider))
        }
    }
}
