package com.fenvozo.member.auth

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * Applies the token JSON of a link_account reply to the user, keeping the current recall token,
 * then reports the result.
 */
internal class LinkResultCallback(
    private val user: User,
    private val callback: (Result) -> Unit
) : (Result, JSONObject?) -> Unit {
    override fun invoke(result: Result, json: JSONObject?) {
        if (result.isSuccessful && json != null) {
            Auth.accessToken?.takeIf { it.hasRecallToken }?.let { json.putIgnoreException("recall_token", it.recallToken) }
            user.jsonChangedListener?.invoke(json)
        }
        callback(result)
    }
}
