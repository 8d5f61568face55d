package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class MapResultDispatcher(
    private val callback: (Result, JSONObject?) -> Unit,
    private val result: Result,
) : (Map<*, *>?) -> Unit {
    /**
     * A non-null map replaces the result data. The JSON argument is always null.
     */
    override fun invoke(msg: Map<*, *>?) {
        if (msg != null) {
            callback.invoke(result.copy(data = msg), null)
        } else {
            callback.invoke(result, null)
        }
    }
}
