/*
 * Parses a captcha lookup response and reports a result together with the captcha key and the
 * image URL. Only a successful transport result whose JSON has code 0 yields both strings.
 * Non-zero codes become server errors built from the response's own code and message. JSON
 * failures become errors coded -1, and both fall through to the final call with null strings.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * 캡차 조회 응답 처리.
 *
 * @param callback (Result, captchaKey?, imageUrl?) -> Unit
 */
internal class CaptchaResponseHandler(
    private val callback: Function3<Result, String?, String?, Unit>
) : Function2<Result, Response?, Unit> {

    override fun invoke(result: Result, response: Response?) {
        var currentResult = result
        if (currentResult.isSuccessful) {
            try {
                val body = String(response!!.body, Charsets.UTF_8)
                val jsonObject = JSONObject(body)
                val code = jsonObject.getInt("code")
                // The message is read before the code is checked, so a body with code 0 but no
                // "message" field is treated as a parse failure.
                val message = jsonObject.getString("message")

                if (code == 0) {
                    val value = jsonObject.getJSONObject("value")
                    val captchaKey = value.getString("captcha_key")
                    val imageUrl = value.getString("image_url")
                    callback.invoke(Result.successResult, captchaKey, imageUrl)
                    return
                }

                // 서버 에러 응답은 아래에서 에러 결과로 전달한다.
                currentResult = Result.makeServerErrorResult(code, message)
            } catch (e: JSONException) {
                currentResult = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        callback.invoke(currentResult, null, null)
    }
}
