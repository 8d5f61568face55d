package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

class ResultWithMapCallback(
    private val callback: (Result, JSONObject?) -> Unit,
    result: Result
) : (Map<*, *>?) -> Unit {
    override fun invoke(json: Map<*, *>?) {
        if (json != null) {
            // A non-null map replaces the result's data, and the JSON argument passed on is always
            // null.
            callback(this.result.copy(data = json), null)
        } else {
            callback(this.result, null)
        }
    }

    private val result = result
}
