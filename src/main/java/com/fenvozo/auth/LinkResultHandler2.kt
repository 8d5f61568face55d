package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * Runs after an account link request and passes the result on to the callback.
 */
internal class LinkResultHandler2(
    private val context: Context,
    private val user: User,
    private val callback: (Result) -> Unit
) : (Result, JSONObject?) -> Unit {

    override fun invoke(result: Result, json: JSONObject?) {
        if (result.isSuccessful) {
            // 연동 성공 시 guest uuid 제거
            GuestProvider().clearGuestUuid(context)

            // recall_token of the current access token
            var tempRefreshToken = ""
            // Reads recall_token from the current token's JSON. It stays empty when no token is
            // set or the field is absent.
            Auth.getAccessToken()?.let { accessToken ->
                tempRefreshToken = accessToken.toJSONObject()?.optString("recall_token") ?: ""
            }

            // Keep the recall_token in the json when the token has one
            if (Auth.getAccessToken()!!.hasRecallToken() && tempRefreshToken.isNotEmpty()) {
                json?.putIgnoreException("recall_token", tempRefreshToken)
            }

            json?.let { user.onJsonReady?.invoke(it) }
        }

        // The callback runs on failure too, and after onJsonReady on success.
        callback.invoke(result)
    }
}
