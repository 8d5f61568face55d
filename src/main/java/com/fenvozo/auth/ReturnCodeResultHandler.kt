package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * returnCode 파싱 콜백 (단순 결과 전달형).
 *
 * Result + Response → Result로 변환하여 callback에 전달한다.
 *
 * # 처리 흐름
 * - result 실패 → 원본 에러 유지 → callback(원본에러)
 * - JSON 파싱 에러 (JSONException) → makeServerErrorResult(-1, ...) → callback(파싱에러)
 * - returnCode=0 → 성공
 * - returnCode≠0 → returnMessage로 에러 결과 생성
 *
 * @property callback 최종 Result 전달 콜백
 */
internal class ReturnCodeResultHandler(
    private val callback: Function1<Result, Unit>
) : Function2<Result, Response?, Unit> {

    /**
     * @param networkResult 네트워크 요청 결과
     * @param response 응답 본문
     */
    override fun invoke(networkResult: Result, response: Response?) {
        var result = networkResult
        if (result.isSuccessful) {
            try {
                val body = String(response!!.body, Charsets.UTF_8)
                val jsonObject = JSONObject(body)
                val returnCode = jsonObject.getInt("return_code")
                // return_message is required even when return_code is 0. If it is missing, the
                // result is a -1 error.
                val returnMessage = jsonObject.getString("return_message")
                result = if (returnCode == 0) {
                    Result.successResult
                } else {
                    // A nonzero return_code is kept as the error code. For example, return_code 5
                    // becomes server error 5 with return_message.
                    Result.makeServerErrorResult(returnCode, returnMessage)
                }
            } catch (e: JSONException) {
                result = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        // A failed network result reaches the callback unchanged.
        callback.invoke(result)
    }
}
