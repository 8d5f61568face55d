/*
 * Turns a network reply into a captcha key and image URL for a three-argument listener. A failed
 * transport Result is passed through with nulls. A body code of 0 yields both strings from value,
 * any other code yields a server-error Result with the body's message, and unparsable JSON yields
 * code -1.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class CaptchaKeyHandler(
    private val listener: (Result, String?, String?) -> Unit
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (result.isSuccessful) {
            try {
                val string = String(response!!.body)
                val jsonObject = JSONObject(string)
                val errorCode = jsonObject.getInt("code")
                // message is required even on success, because it is read before the code is
                // checked; a body without it ends as code -1.
                val message = jsonObject.getString("message")
                if (errorCode == 0) {
                    val `object` = jsonObject.getJSONObject("value")
                    val captchaKey = `object`.getString("captcha_key")
                    val imageUrl = `object`.getString("image_url")
                    listener.invoke(Result.successResult, captchaKey, imageUrl)
                } else {
                    listener.invoke(Result.makeServerErrorResult(errorCode, message), null, null)
                }
            } catch (e: JSONException) {
                listener.invoke(Result.makeServerErrorResult(-1, e.toString()), null, null)
            }
        } else {
            listener.invoke(result, null, null)
        }
    }
}
