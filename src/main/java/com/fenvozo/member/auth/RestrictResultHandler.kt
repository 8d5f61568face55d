/*
 * Adds the returned message to the given JSON parameters and reports them to the callback as a
 * one-entry map under the key restrict. This happens whether the result succeeded or not.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONObject

class RestrictResultHandler(
    private val jsonParams: JSONObject,
    private val callback: (Map<String, String>) -> Unit
) : (Result, String?) -> Unit {

    override fun invoke(result: Result, message: String?) {
        Logger.d("result($result) message($message)")
        jsonParams.putIgnoreException("message", message)
        // The map value is the whole parameter object serialized to a JSON string.
        val restrictInfo = mapOf("restrict" to jsonParams.toString())
        callback(restrictInfo)
    }
}
