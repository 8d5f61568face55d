/*
 * Converts a transport result and HTTP response into one Result for the callback. A failed result
 * is forwarded unchanged. A successful one becomes success when the JSON return_code is 0, and
 * otherwise a server error carrying that code and return_message.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * 反序列化返回值（return_code）解析器
 */
class ReturnCodeParser(private val callback: (Result) -> Unit) : Function2<Result, Response?, kotlin.Unit> {
    /**
     * 使用自定义的 [callback] 反序列化/JSON化返回值(return code)
     * @param [result] Result 对象
     * @param [response] Response 对象
     */
    override fun invoke(result: Result, response: Response?) {
        var result = result
        if (result.isSuccessful) {
            try {
                val data = response!!.body
                val jsonString = String(data)

                val jsonResult = JSONObject(jsonString)
                val returnCode = jsonResult.getInt("return_code")
                // This is read before the code check, so a success body that lacks return_message
                // still ends as a -1 error.
                val returnMessage = jsonResult.getString("return_message")
                if (returnCode == 0) {
                    callback.invoke(Result.Companion.successResult)
                } else {
                    callback.invoke(Result.Companion.makeServerErrorResult(returnCode, returnMessage))
                }
                return
            } catch (e: JSONException) {
                result = Result.Companion.makeServerErrorResult(-1, e.toString())
            }
        }
        callback.invoke(result)
    }
}
