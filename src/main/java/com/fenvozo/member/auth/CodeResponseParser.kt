/*
 * Reduces a transport result and HTTP response to one Result for the callback: failures pass
 * through unchanged, and successes are judged by the JSON body's code, where only 0 means success.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class CodeResponseParser(
    private val callback: (result: Result) -> Unit
) : (Result, Response?) -> Unit {
    /**
     * 응답 JSON 의 code 와 message 를 읽어 결과를 callback 에 전달
     * @param result Result 타입
     * @param response http response 오브젝트.
     */
    override fun invoke(result: Result, response: Response?) {
        var result = result
        if (result.isSuccessful) {
            try {
                val data: ByteArray = response!!.body
                val jsonString = String(data)

                val jsonResult = JSONObject(jsonString)
                val code = jsonResult.getInt("code")
                // The message is read before the code is checked, so even a code of 0 needs the
                // message to be present.
                val message = jsonResult.getString("message")

                if (code != 0) {
                    callback.invoke(Result.Companion.makeServerErrorResult(code, message))
                } else {
                    callback.invoke(Result.Companion.successResult)
                }
                return
            } catch (e: JSONException) {
                // Malformed JSON or a missing or non-integer key becomes a server error with code
                // -1.
                result = Result.Companion.makeServerErrorResult(-1, e.toString())
            }
        }
        callback.invoke(result)
    }
}
