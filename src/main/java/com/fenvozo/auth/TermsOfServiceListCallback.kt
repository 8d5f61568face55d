/*
 * Builds the terms-of-service list from a response. A network failure, a nonzero "code" and a JSON
 * error each produce an empty list with an error Result. On code 0 it walks value.service_infos
 * and each service's "contents_list", making one TermsOfServiceData per entry tagged with that
 * service's "service_id".
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

class TermsOfServiceListCallback(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback.invoke(result, listOf())
        } else {
            try {
                val responseJson = JSONObject(response!!.body.toString(Charsets.UTF_8))

                val stoveResultCode: Int = responseJson.getInt("code")
                // Read before the code check, so a body without "message" fails as a JSON error
                // with code -1 even when code is 0.
                val stoveMessage: String = responseJson.getString("message")

                if (0 == stoveResultCode) {
                    val serviceInfos = responseJson.getJSONObject("value").getJSONArray("service_infos")
                    val list = mutableListOf<TermsOfServiceData>()
                    for (i in 0 until serviceInfos.length()) {
                        val serviceJson = serviceInfos.getJSONObject(i)
                        // optString gives an empty string when "service_id" is absent, so entries
                        // are still built.
                        val serviceId = serviceJson.optString("service_id")
                        // Services without a "contents_list" array are skipped instead of failing
                        // the whole list.
                        val contentsList = serviceJson.optJSONArray("contents_list") ?: continue
                        for (j in 0 until contentsList.length()) {
                            val contentsJson = contentsList.getJSONObject(j)
                            // Entries for which from returns null are dropped. For example, two
                            // services with 3 and 2 contents, one of them rejected, yield 4 items.
                            val termsOfService = TermsOfServiceData.from(serviceId, contentsJson)
                            if (null != termsOfService) {
                                list.add(termsOfService)
                            }
                        }
                    }
                    callback.invoke(Result.successResult, list)
                } else {
                    callback.invoke(
                        Result.makeServerErrorResult(stoveResultCode, stoveMessage),
                        listOf()
                    )
                }
            } catch (e: JSONException) {
                val json = "$e"
                callback.invoke(Result.makeServerErrorResult(-1, json), listOf())
            }
        }
    }

}
