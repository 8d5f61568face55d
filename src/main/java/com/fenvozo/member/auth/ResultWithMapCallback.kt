/*
 * Merges an incoming map into the stored result's userInfo. If the map is null, the stored result
 * is forwarded as is. The JSON argument is always null.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

class ResultWithMapCallback(
    private val callback: (Result, JSONObject?) -> Unit,
    result: Result
) : (Map<*, *>?) -> Unit {
    override fun invoke(json: Map<*, *>?) {
        if (json != null) {
            @Suppress("UNCHECKED_CAST")
            callback(this.result.copy(userInfo = json as Map<String, String>), null)
        } else {
            callback(this.result, null)
        }
    }

    private val result = result
}
