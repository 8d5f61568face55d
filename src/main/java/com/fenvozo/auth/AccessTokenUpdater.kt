/*
 * Finishes a token update by reporting the result after adjusting state. On success it puts the
 * held token's recall token into the returned JSON, applies that JSON to the held AccessToken and
 * fires the token's own callback. On error 44008 it clears the stored guest UUID.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.result.Result
import org.json.JSONObject

class AccessTokenUpdater(
    private val accessToken: AccessToken,
    private val context: Context,
    private val callback: (Result) -> Unit
) : (Result, JSONObject?) -> Unit {

    override fun invoke(result: Result, json: JSONObject?) {
        if (result.isSuccessful) {
            if (null != json) {
                // Puts the held recall token into the response JSON before applyJson reads that
                // JSON.
                json.putIgnoreException("recall_token", accessToken.recallToken)
            }
            AccessToken.applyJson(accessToken, json!!)
            accessToken.callback?.invoke()
        } else if (44008 == result.errorCode) {
            val guest = GuestProvider()
            guest.clearGuestUuid(context)
        }

        // Runs for every result, whether success, 44008 or another error, after any token or guest
        // update.
        callback.invoke(result)
    }
}
