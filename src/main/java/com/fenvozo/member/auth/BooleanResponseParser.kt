/*
 * Reduces a network response to a yes/no answer. The answer is true only when the call succeeded
 * and the body's JSON holds return_code 0.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class BooleanResponseParser constructor(
    private val callback: (Boolean) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(networkResult: Result, response: Response?) {
        if (networkResult.isSuccessful) {
            try {
                val responseStr = String(response!!.body, Charsets.UTF_8)
                val json = JSONObject(responseStr)
                val returnCode = json.getInt("return_code")
                if (returnCode == 0) {
                    callback(true)
                } else {
                    callback(false)
                }
                // Returning here keeps the trailing false call from firing a second time.
                return
            } catch (e: JSONException) {
            }
        }
        // Reached after a failed network result, or a body that is not JSON or lacks an integer
        // return_code.
        callback(false)
    }
}
