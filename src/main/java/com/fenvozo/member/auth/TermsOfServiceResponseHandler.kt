/*
 * Parses a terms-of-service response into a flat list of TermsOfServiceData. Every failure path
 * still calls back with an empty list, never null. It walks value.service_infos and then each
 * entry's contents_list.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import org.json.JSONException
import org.json.JSONObject

internal class TermsOfServiceResponseHandler(
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, listOf())
            return
        }

        try {
            val responseString = String(response!!.body)
            val resp = JSONObject(responseString)
            // This response uses the code and message keys, unlike the return_code format parsed
            // by the other handlers.
            val returnCode = resp.getInt("code")
            val returnMessage = resp.getString("message")

            if (returnCode != 0) {
                callback(Result.makeServerErrorResult(returnCode, returnMessage), listOf())
                return
            }

            // Both value and service_infos are required. If either is missing, this throws and
            // ends in the -1 error below.
            val value = resp.getJSONObject("value")
            val serviceInfos = value.getJSONArray("service_infos")

            val list = mutableListOf<TermsOfServiceData>()
            val size = serviceInfos.length()
            var i = 0
            while (i < size) {
                val serviceInfo = serviceInfos.getJSONObject(i)
                // optString yields an empty string when service_id is absent. That id is attached
                // to every item of this service.
                val serviceId = serviceInfo.optString("service_id")

                // A service without contents_list adds nothing, but it does not fail the parse.
                val contentsList = serviceInfo.optJSONArray("contents_list")
                if (contentsList != null) {
                    val contentsListSize = contentsList.length()
                    var j = 0
                    while (j < contentsListSize) {
                        val contentsInfo = contentsList.getJSONObject(j)
                        // Items for which from returns null are skipped. Example: two services
                        // with 3 and 2 contents, one of them rejected, give a list of 4.
                        val data = TermsOfServiceData.from(serviceId, contentsInfo)
                        if (data != null) {
                            list.add(data)
                        }
                        ++j
                    }
                }
                ++i
            }

            callback(Result.successResult, list)

        } catch (e: JSONException) {
            // A JSON error, even midway through the loop, drops any items already collected.
            callback(Result.makeServerErrorResult(-1, e.toString()), listOf())
            return
        }
    }
}
