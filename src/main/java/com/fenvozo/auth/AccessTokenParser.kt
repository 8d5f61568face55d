/*
 * Turns a callback that yields a result and JSON into one that yields an AccessToken: on success
 * it builds the token from the JSON, otherwise it passes null.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result
import org.json.JSONObject

internal class AccessTokenParser(private val listener: (Result, AccessToken?) -> Unit) : Function2<Result, JSONObject?, Unit> {
    override fun invoke(result: Result, json: JSONObject?) {
        if (result.isSuccessful) {
            // A successful result must come with non-null JSON, or the non-null assertion throws.
            listener(result, AccessToken(json!!))
        } else {
            listener(result, null)
        }
    }
}
