/*
 * Parses a captcha request's HTTP response into a captcha key and image URL for the callback. A
 * failed request, a nonzero server code or malformed JSON each yield a null key and URL with an
 * error result.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class CaptchaResponseParser(
    private val callback: (Result, String?, String?) -> Unit
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, null, null)
        } else {
            try {
                val json = JSONObject(String(response!!.body))
                val resultCode = json.getInt("code")
                val message = json.getString("message")
                // Only code 0 is treated as success; any other code is passed on with the server's
                // message.
                if (resultCode == 0) {
                    val value = json.getJSONObject("value")
                    val captchaKey = value.getString("captcha_key")
                    val imageUrl = value.getString("image_url")
                    callback(Result.successResult, captchaKey, imageUrl)
                } else {
                    callback(Result.makeServerErrorResult(resultCode, message), null, null)
                }
            } catch (e: JSONException) {
                // JSON errors, including a missing code, message or value field, are reported as
                // server error -1 carrying the exception text.
                callback(Result.makeServerErrorResult(-1, e.toString()), null, null)
            }
        }
    }
}
