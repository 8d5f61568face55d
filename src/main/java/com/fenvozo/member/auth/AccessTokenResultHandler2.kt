/*
 * Handles a token-refresh response. On success it applies the returned JSON to the given token and
 * then fires that token's own callback, and the caller's callback runs with the result in every
 * case.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class AccessTokenResultHandler2(
    private val token: AccessToken,
    private val callback: (Result) -> Unit
) : (Result, JSONObject?) -> Unit {
    override fun invoke(result: Result, json: JSONObject?) {
        if (result.isSuccessful) {
            if (json != null) {
                // Copies the current recall token into the response, so the JSON applied below
                // carries it.
                json.putIgnoreException("recall_token", token.recallToken)
            }
            AccessToken.applyJsonKeepProfile(token, json)
            token.callback?.invoke()
        }
        callback(result)
    }
}
