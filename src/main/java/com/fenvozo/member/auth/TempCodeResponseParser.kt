/*
 * Extracts a tempcode from a JSON response and hands it to the callback with a Result. The
 * tempcode is non-null only when the transport succeeded and return_code is 0.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * 응답 JSON 에서 회원 일시 코드(tempcode)를 읽어 전달.
 */
internal class TempCodeResponseParser(private val callback: (result: Result, tempcode: String?) -> Unit) : Function2<Result, Response?, kotlin.Unit> {
    /**
     * @param [result] 결과 / 전송자체 동작 결과 오브젝트.
     * @param [response] HTTP 응답 오브젝트.
     */
    override fun invoke(result: Result, response: Response?) {
        var result = result
        if (result.isSuccessful) {
            try {
                val data = response!!.body
                val jsonString = String(data)

                val jsonResult = JSONObject(jsonString)
                val returnCode = jsonResult.getInt("return_code")
                if (returnCode == 0) {
                    val tempcode = jsonResult.getString("tempcode")
                    callback.invoke(Result.Companion.successResult, tempcode)
                    return
                } else {
                    // return_message is read only on the failure branch, so a success body needs
                    // just return_code and tempcode.
                    val returnMessage = jsonResult.getString("return_message")
                    callback.invoke(Result.Companion.makeServerErrorResult(returnCode, returnMessage), null)
                    return
                }
            } catch (e: JSONException) {
                // Any JSON error, including a missing tempcode after a return_code of 0, falls
                // through as code -1 with a null tempcode.
                result = Result.Companion.makeServerErrorResult(-1, e.toString())
            }
        }
        callback.invoke(result, null)
    }
}
