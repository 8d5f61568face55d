/*
 * Logs a result and message, stores the message under "message" in the restrict JSON, and delivers
 * that JSON as a string under the "restrict" key.
 */
package com.fenvozo.auth

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class RestrictLogHandler(
    private val restrictJson: JSONObject,
    private val callback: (Map<String, String>) -> Unit,
) : (Result, String?) -> Unit {
    override fun invoke(
        result: Result,
        msg: String?,
    ) {
        Logger.d(("result($result) message($msg)"))
        restrictJson.putIgnoreException("message", msg)
        // The Result itself is only logged and is not forwarded.
        callback.invoke(
            mapOf(
                "restrict" to restrictJson.toString(),
            ),
        )
    }
}
