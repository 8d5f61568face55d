/*
 * Turns an untyped reply into a Result: a map becomes userInfo on a copy, null forwards the
 * original result, and the JSON argument is always null.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

class ProviderDataCallback(private val callback: (Result, JSONObject?) -> Unit,
                           private val result: Result) :
    (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any?) {
        (data as Map<String, String>?)?.let { data ->
            callback(result.copy(userInfo = data), null)
        } ?: callback(result, null)
    }
}
