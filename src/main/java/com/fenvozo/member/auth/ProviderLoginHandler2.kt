/*
 * Continues a provider login after a public key fetch. On failure the callback gets the result, no
 * token and the stored token string. On success it asks Auth for a provider login with that key
 * and hands the answer to MegaLoginCallback.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.result.Result

internal class ProviderLoginHandler2(
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val token: String,
    private val activity: Activity,
    private val provider: Provider,
    private val headers: Map<String, String>
) : (Result, String) -> Unit {
    override fun invoke(result: Result, publicKey: String) {
        if (!result.isSuccessful) {
            callback(result, null, token)
        } else {
            Auth.requestProviderLogin(
                activity.applicationContext,
                publicKey,
                provider,
                headers,
                false,
                MegaLoginCallback(activity, callback, token)
            )
        }
    }
}
