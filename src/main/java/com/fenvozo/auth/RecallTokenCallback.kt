/*
 * On success, copies the stored access token's recall token into the response JSON and then hands
 * the JSON to the user's onJsonReady hook. The callback receives the result on every path.
 */
package com.fenvozo.auth

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

class RecallTokenCallback(
    private val user: User,
    private val callback: (Result) -> Unit
) : (Result, JSONObject?) -> Unit {

    override fun invoke(result: Result, json: JSONObject?) {
        if (result.isSuccessful) {
            val recallToken =
                Auth.getAccessToken()?.toJSONObject()?.optString("recall_token") ?: ""
            val hasRecallToken = Auth.getAccessToken()!!.hasRecallToken()
            // All three conditions must hold. For example, an empty "recall_token" string leaves
            // the JSON untouched even when hasRecallToken is true.
            if (recallToken.isNotEmpty() && hasRecallToken && null != json) {
                json.putIgnoreException("recall_token", recallToken)
            }

            json?.let { user.onJsonReady?.invoke(it) }
        }
        callback.invoke(result)
    }
}
