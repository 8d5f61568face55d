/*
 * Attaches received headers to a fixed Result and delivers it; the JSON argument passed on is
 * always null.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class ResultMapCallback(
    private val callback: (Result, JSONObject?) -> Unit,
    private val result: Result
) : (Map<String, String>?) -> Unit {
    override fun invoke(headers: Map<String, String>?) {
        if (headers != null) {
            // userInfo is replaced by the headers map; a null map leaves the stored Result as it
            // was.
            callback(result.copy(userInfo = headers), null)
        } else {
            callback(result, null)
        }
    }
}
