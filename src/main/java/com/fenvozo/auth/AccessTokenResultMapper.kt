/*
 * Turns a raw JSON result into an AccessToken for the wrapped callback, or passes null when the
 * result failed.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class AccessTokenResultMapper(
    private val callback: (Result, AccessToken?) -> Unit,
) : (Result, JSONObject?) -> Unit {
    override fun invoke(
        result: Result,
        obj: JSONObject?,
    ) {
        if (result.isSuccessful) {
            // A successful result must carry JSON; a null object here throws.
            callback.invoke(result, AccessToken(obj!!))
        } else {
            callback.invoke(result, null)
        }
    }
}
