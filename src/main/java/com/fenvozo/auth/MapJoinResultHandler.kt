/*
 * Attaches an optional user-info map to a stored result. A non-null map replaces userInfo through
 * copy, while null keeps the result as it was. The JSON argument is always null.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class MapJoinResultHandler(
    private val callback: (Result, JSONObject?) -> Unit,
    private val result: Result
) : (Map<String, String>?) -> Unit {

    override fun invoke(map: Map<String, String>?) {
        if (map != null) {
            callback.invoke(result.copy(userInfo = map), null)
        } else {
            callback.invoke(result, null)
        }
    }
}
