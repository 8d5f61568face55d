/*
 * Decides how a provider login finishes, using the login Result and a key/value map. Providers of
 * type 101 only merge a non-empty recall_token into the current access token JSON and then report.
 * For other types, a failed result is reported with the map's loginEnvironment. A successful
 * result links the account in one of three ways: with the map's token on a first play, with a
 * token parsed from access_token_result, or after a public-key fetch handled by RsaKeyAuthHandler.
 */
package com.fenvozo.member.auth

import android.app.Activity

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

import org.json.JSONObject

internal class LoginResultHandler(
    private val provider: Provider,
    private val user: User,
    private val listener: (Result, String?) -> Unit,
    private val activity: Activity,
    private val termsList: List<TermsOfServiceData>
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, map: Map<String, String>) {
        if (provider.providerType == 101) {
            // A missing recall_token becomes an empty string, so the merge below is skipped rather
            // than failing.
            val recall_token = map["recall_token"] as String? ?: ""
            val hasRecallToken = Auth.accessToken!!.hasRecallToken
            if (recall_token.isNotEmpty() && hasRecallToken) {
                val tokenjson = Auth.accessToken!!.toJSONObject()
                tokenjson.putIgnoreException("recall_token", recall_token)
                // The updated token JSON goes to the user's optional change listener; nothing
                // happens if none is set.
                user.jsonChangedListener?.invoke(tokenjson)
            }
            // On this path the listener gets no login environment, whether or not the token was
            // merged.
            listener(result, null)
        } else {
            var loginEnvironment = map.get("loginEnvironment") as String?
            if (result.isSuccessful.not()) {
                listener(result, loginEnvironment)
            } else {
                val context = activity.applicationContext
                val pt = provider.providerType
                // Only the exact value "Y" counts as a first play; any other value or a missing
                // key falls through to the token checks.
                if (map.containsKey("game_first_play_yn") && map["game_first_play_yn"] == "Y") {
                    // A missing token is passed on as an empty string to the "v4" link request.
                    val token = map.get("token") as String? ?: ""
                    val `_listener` = ResultWithExtraForwarder(listener, loginEnvironment)
                    User.requestLinkAccount(
                        user,
                        context,
                        "v4",
                        pt,
                        map,
                        token,
                        `_listener`
                    )
                } else {
                    if (map.containsKey("access_token_result") && (provider.providerType == 1 || provider.providerType == 101)) {
                        // The cast relies on the containsKey check above; a malformed JSON string
                        // makes the JSONObject constructor throw.
                        val access_token_result = map["access_token_result"]!! as String
                        val accessTokenResultJson = JSONObject(access_token_result)
                        val accessTokenJson: JSONObject
                        // Results carrying account_info are converted by AccessTokenParser, all
                        // others by AuthHttpClient.
                        if (accessTokenResultJson.optJSONObject("account_info") == null) {
                            accessTokenJson = AuthHttpClient.convertToTokenJson(accessTokenResultJson)
                        } else {
                            accessTokenJson = AccessTokenParser.convertAccountInfo(accessTokenResultJson)
                        }
                        // Only the token field of the parsed AccessToken is used for the "v5" link
                        // request.
                        val accessToken = AccessToken(accessTokenJson)
                        val `_listener` = ResultMessageForwarder(listener, loginEnvironment)
                        User.requestLinkAccount(
                            user,
                            context,
                            "v5",
                            pt,
                            map,
                            accessToken.token,
                            `_listener`
                        )
                    } else {
                        // With no usable token in the map, login continues after a public-key
                        // fetch, and a null loginEnvironment is passed on as an empty string.
                        Auth.fetchPublicKey(context, RsaKeyAuthHandler(listener, loginEnvironment ?: "", context, pt, map, termsList, user, provider))
                    }

                }

            }
        }
    }
}
