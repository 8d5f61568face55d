/*
 * Logs a restriction result and message, then writes the message into the given extras JSON,
 * changing that shared object. It passes the serialized JSON on as the only entry, "restrict", of
 * a map. The Result itself is only logged.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * 서비스 이용 제한 결과 핸들러
 */
class RestrictResultHandler(
    private val extras: JSONObject,
    private val handleResult: (Map<String, String>) -> Unit,
) : (Result, String?) -> Unit {
    override fun invoke(
        result: Result,
        message: String?,
    ) {
        Logger.d("result($result) message($message)")
        extras.putIgnoreException("message", message)
        handleResult.invoke(
            mapOf(
                "restrict" to extras.toString(),
            ),
        )
    }
}
