/*
 * Runs after the terms-of-service list is fetched. On failure the callback gets the result and
 * defaultValue. On success a member registration is submitted for the game and channel with that
 * list, and RegisterResultHandler later reports the outcome through the same callback and
 * defaultValue.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

class ProviderRegisterFallback(
    private val callback: (Result, String?) -> Unit,
    private val defaultValue: String?,
    private val context: Context,
    private val gameId: String,
    private val channel: Int,
    private val headers: Map<String, String>,
    private val user: User,
    private val provider: Provider
) : (Result, List<TermsOfServiceData>) -> Unit {

    override fun invoke(result: Result, list: List<TermsOfServiceData>) {
        if (!result.isSuccessful) {
            callback.invoke(result, defaultValue)
        } else {
            Auth.requestMemberRegistration(
                context, gameId, channel, headers,
                list, "", "",
                RegisterResultHandler(user, context, gameId, provider, headers, callback, defaultValue)
            )
        }
    }
}
