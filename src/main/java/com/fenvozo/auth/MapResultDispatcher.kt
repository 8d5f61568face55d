/*
 * Delivers a stored Result to a JSON callback, attaching the received map as userInfo when one
 * arrives; the JSON argument is always null.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class MapResultDispatcher(
    private val callback: (Result, JSONObject?) -> Unit,
    private val result: Result,
) : (Map<String, String>?) -> Unit {
    override fun invoke(msg: Map<String, String>?) {
        if (msg != null) {
            callback.invoke(result.copy(userInfo = msg), null)
        } else {
            callback.invoke(result, null)
        }
    }
}
