/*
 * Adapts a (Result) callback to the (Result, JSONObject?) shape by forwarding the result and
 * dropping the JSON.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

class ResultForwarder3(
    private val callback: (Result) -> Unit
) : (Result, JSONObject?) -> Unit {

    override fun invoke(result: Result, json: JSONObject?) {
        callback.invoke(result)
    }
}
