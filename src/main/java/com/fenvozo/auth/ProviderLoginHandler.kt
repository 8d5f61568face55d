/*
 * Handles the outcome of a provider login. For provider type 101, it only merges a returned recall
 * token into the current access token's JSON and hands that JSON to user.onJsonReady. For every
 * other type, a failure is reported along with the loginEnvironment value. A success fetches the
 * public key and continues sign-in through SignInFlowHandler.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class ProviderLoginHandler(
    private val provider: Provider,
    private val user: User,
    private val callback: (Result, String?) -> Unit,
    private val activity: Activity
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(providerResult: Result, providerLoginMap: Map<String, String>) {
        // Provider type 101 hands back a recall token instead of signing in.
        if (provider.providerType == 101) {
            // A missing recall_token becomes the empty string, which skips the JSON step.
            val recallToken = providerLoginMap["recall_token"] ?: ""
            // Requires a current access token; the JSON is built only when both checks pass.
            val hasRecallToken = Auth.getAccessToken()!!.hasRecallToken()

            if (recallToken.isNotEmpty() && hasRecallToken) {
                val jsonObject: JSONObject = Auth.getAccessToken()!!.toJSONObject()
                jsonObject.putIgnoreException("recall_token", recallToken)

                if (user.onJsonReady != null) {
                    user.onJsonReady!!(jsonObject)
                }
            }

            // For type 101, the callback always gets providerResult and null, whether or not JSON
            // was emitted.
            callback(providerResult, null)
        } else {
            // May be null; it goes to the callback on failure and to SignInFlowHandler on success.
            val loginEnvironment = providerLoginMap["loginEnvironment"]

            if (!providerResult.isSuccessful) {
                callback(providerResult, loginEnvironment)
            } else {
                val context = activity.applicationContext

                val providerType = provider.providerType
                Auth.publicKey(context, SignInFlowHandler(callback, loginEnvironment, providerLoginMap,
                    user, context, provider, providerType))
            }
        }
    }
}
