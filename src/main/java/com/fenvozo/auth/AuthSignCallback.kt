/*
 * Finishes a sign request for an existing AccessToken by merging the response into it on success,
 * and always reports the result to the outer callback last.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class AuthSignCallback(
    private val token: AccessToken,
    private val context: Context,
    private val callback: (Result) -> Unit,
) : (Result, JSONObject?) -> Unit {
    override fun invoke(result: Result, data: JSONObject?) {
        if (result.isSuccessful) {
            // Copies the token's current recall_token into the response before applyJson merges
            // that response into the token.
            data?.putIgnoreException("recall_token", token.recallToken)
            AccessToken.applyJson(token, data!!)
            token.callback?.invoke()
        } else if (result.errorCode == 44008 ||
            result.errorCode == 45006
        ) {
            // Error codes 44008 and 45006 discard the stored guest uuid.
            GuestProvider().clearGuestUuid(context)
        }
        callback.invoke(result)
    }
}
