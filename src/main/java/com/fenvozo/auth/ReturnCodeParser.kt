package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * returnCode 파싱 변환기.
 *
 * Result + Response → Boolean으로 변환한다.
 *
 * # 처리 흐름
 * - result 실패 → callback(false)
 * - JSON 파싱 실패 → callback(false)
 * - returnCode=0 → callback(true)
 * - returnCode≠0 → callback(false)
 *
 * @property callback 파싱된 bool 결과 전달 콜백
 */
internal class ReturnCodeParser(
    private val callback: Function1<Boolean, Unit>
) : Function2<Result, Response?, Unit> {

    /**
     * @param networkResult 네트워크 요청 결과
     * @param response 응답 본문
     */
    override fun invoke(networkResult: Result, response: Response?) {
        if (networkResult.isSuccessful) {
            try {
                val body = String(response!!.body, Charsets.UTF_8)
                val jsonObject = JSONObject(body)
                // Only return_code 0 gives true. A non-JSON body or a missing return_code throws
                // and ends up as false.
                val returnCode = jsonObject.getInt("return_code")
                callback.invoke(returnCode == 0)
                return
            } catch (_: JSONException) {
            }
        }
        // A failed network result and a parse failure both report false, so the callback cannot
        // tell them apart.
        callback.invoke(false)
    }
}
