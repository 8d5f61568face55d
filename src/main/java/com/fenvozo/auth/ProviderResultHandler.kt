/*
 * Reacts to a provider's login result, whose data map carries provider-specific values. Provider
 * type 101 only refreshes the recall_token through the user's onJsonReady hook and then reports.
 * Other types report failures with the loginEnvironment from the map, or on success fetch a public
 * key and continue in LoginFlowHandler.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result

internal class ProviderResultHandler(
    private val provider: Provider,
    private val user: User,
    private val callback: (Result, String?) -> Unit,
    private val activity: Activity,
    private val termsList: List<TermsOfServiceData>,
) : (Result, Map<String, String>) -> Unit {
    override fun invoke(
        result: Result,
        data: Map<String, String>,
    ) {
        if (provider.providerType == 101) {
            val recallToken = data["recall_token"] ?: ""
            // Throws if no access token is stored, even when the map has no recall_token.
            val hasRecallToken = Auth.getAccessToken()!!.hasRecallToken()
            if (recallToken.isNotEmpty() && hasRecallToken) {
                val json = Auth.getAccessToken()!!.toJSONObject()
                json.putIgnoreException("recall_token", recallToken)
                user.onJsonReady?.invoke(json)
            }
            // Type 101 always reports with a null environment, whether or not the result
            // succeeded.
            callback.invoke(result, null)
            return
        }
        val loginEnvironment = data["loginEnvironment"]
        if (!result.isSuccessful) {
            callback.invoke(result, loginEnvironment)
        } else {
            val context = activity.applicationContext
            val providerType = provider.providerType
            Auth.publicKey(
                context,
                LoginFlowHandler(
                    callback,
                    loginEnvironment,
                    data,
                    user,
                    context,
                    provider,
                    providerType,
                    termsList,
                ),
            )
        }
    }
}
