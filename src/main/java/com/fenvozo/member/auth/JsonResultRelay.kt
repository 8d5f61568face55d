/*
 * Adapts a (Result, JSONObject?) callback site to a Result-only callback, dropping the JSON and
 * forwarding only the result.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

class JsonResultRelay constructor(
    private val callback: (Result) -> Unit
) : (Result, JSONObject?) -> Unit {

    override fun invoke(result: Result, json: JSONObject?) {
        callback(result)
    }
}
