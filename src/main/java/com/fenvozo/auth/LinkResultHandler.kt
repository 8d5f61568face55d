/*
 * After a link request, passes the response JSON to the user's onJsonReady hook on success, then
 * always reports the result.
 */
package com.fenvozo.auth

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class LinkResultHandler(
    private val user: User,
    private val callback: (Result) -> Unit,
) : (Result, JSONObject?) -> Unit {
    override fun invoke(
        linkResult: Result,
        json: JSONObject?,
    ) {
        if (linkResult.isSuccessful) {
            // An empty string here, for a missing token or recall_token, skips the copy below.
            val recallToken = Auth.getAccessToken()?.toJSONObject()?.optString("recall_token") ?: ""
            val hasRecallToken = Auth.getAccessToken()!!.hasRecallToken()
            // The recall_token is copied only when it is non-empty, the token reports having one,
            // and JSON arrived.
            if (recallToken.isNotEmpty() && hasRecallToken && json != null) {
                json.putIgnoreException("recall_token", recallToken)
            }
            json?.let { user.onJsonReady?.invoke(it) }
        }
        callback.invoke(linkResult)
    }
}
