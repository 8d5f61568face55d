package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class MapResultRelay(
    private val callback: (Result, JSONObject?) -> Unit,
    private val result: Result,
) : (Map<*, *>?) -> Unit {
    /**
     * A received map becomes the result data. On null the original result passes through.
     */
    override fun invoke(msg: Map<*, *>?) {
        if (msg != null) {
            callback.invoke(result.copy(data = msg), null)
        } else {
            callback.invoke(result, null)
        }
    }
}
