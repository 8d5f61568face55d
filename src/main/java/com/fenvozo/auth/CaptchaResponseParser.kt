/*
 * Turns a network response into a captcha key and an image URL for the callback. A failed
 * transport result is passed through with both strings null. Otherwise the UTF-8 body is read as
 * JSON with a numeric code and a message. Code 0 yields the two strings from the nested value
 * object. Any other code becomes a server error carrying that code and message. Malformed or
 * incomplete JSON becomes a server error with code -1.
 */
package com.fenvozo.auth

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
            return
        }

        try {
            val jsonString = String(response!!.body, Charsets.UTF_8)
            val json = JSONObject(jsonString)
            val code = json.getInt("code")
            val message = json.getString("message")

            if (code == 0) {
                val value = json.getJSONObject("value")
                val captchaKey = value.getString("captcha_key")
                val captchaImage = value.getString("image_url")
                callback(Result.successResult, captchaKey, captchaImage)
            } else {
                callback(
                    Result.makeServerErrorResult(code, message),
                    null,
                    null
                )
            }
        } catch (e: JSONException) {
            callback(Result.makeServerErrorResult(-1, e.toString()), null, null)
        }
    }
}
