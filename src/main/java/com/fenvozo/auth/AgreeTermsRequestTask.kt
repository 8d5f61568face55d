/*
 * Sends the user's choices on optional terms to the gateway's terms agree endpoint as one JSON
 * POST. Terms are split into two groups by whether their serviceId equals ServiceCodeProvider's
 * code. Each non-empty group becomes one service_infos entry. The response goes through a
 * CodeResponseHandler wrapped around a ResultPassthrough of the callback.
 */
package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONArray
import org.json.JSONObject

internal class AgreeTermsRequestTask(
    private val termsList: List<TermsOfServiceData>,
    private val callback: (Result) -> Unit
) : () -> Unit {

    override fun invoke() {
        val megaGatewayUrl = Constants.get("mega_gateway_url", "https://gateway-api.example")
        val url = "$megaGatewayUrl/stove-terms/v2.0/agree"
        // The token is read when the task runs, not when it is built, and only its token string is
        // sent, as a bearer Authorization header.
        val accessToken = Auth.getAccessToken()
        val headers: Map<String, String> = mapOf(
            "Authorization" to "bearer ${accessToken?.token}"
        )

        val requestJson = JSONObject().apply {
            putIgnoreException("nation", Constants.get("nation", ""))
            putIgnoreException("viewarea_id", "STC_REMO")
        }

        val serviceInfosArray = JSONArray()

        val globalInfos = mutableListOf<TermsOfServiceData>()
        val localInfos = mutableListOf<TermsOfServiceData>()

        val callbackWrapper = ResultPassthrough(callback)

        // 약관 분류
        for (terms in termsList) {
            // Terms matching the service code form the global group, keyed by that code; every
            // other term falls to the local group, which is keyed by the service_id constant
            // instead.
            if (terms.serviceId == ServiceCodeProvider.getServiceCode()) {
                globalInfos.add(terms)
            } else {
                localInfos.add(terms)
            }
        }

        // 글로벌 약관
        if (globalInfos.isNotEmpty()) {
            val obj = JSONObject().apply {
                putIgnoreException("service_id", ServiceCodeProvider.getServiceCode())

                val selectList = JSONArray()
                for (terms in globalInfos) {
                    // 필수아닌 약관만 추가한다.
                    if (!terms.isRequired) {
                        val term = JSONObject().apply {
                            putIgnoreException("select_type", terms.type)
                            if (terms.isAgreed) {
                                // agree_yn is "Y" or "N" from isAgreed; for example, an optional
                                // global term with isAgreed true becomes {select_type: its type,
                                // agree_yn: "Y"}.
                                putIgnoreException("agree_yn", "Y")
                            } else {
                                putIgnoreException("agree_yn", "N")
                            }
                        }
                        selectList.put(term)
                    }
                }

                // select_list is omitted when every term in the group is required, yet the entry
                // is still sent with just its service_id; for example, a single required global
                // term gives {service_id: code}.
                if (selectList.length() > 0) {
                    putIgnoreException("select_list", selectList)
                }
            }

            serviceInfosArray.put(obj)
        }

        // 로컬 약관
        if (localInfos.isNotEmpty()) {
            val obj = JSONObject().apply {
                putIgnoreException("service_id", Constants.get("service_id", ""))

                val selectList = JSONArray()
                for (terms in localInfos) {
                    // 필수아닌 약관만 추가한다.
                    if (!terms.isRequired) {
                        val term = JSONObject().apply {
                            putIgnoreException("select_type", terms.type)
                            if (terms.isAgreed) {
                                putIgnoreException("agree_yn", "Y")
                            } else {
                                putIgnoreException("agree_yn", "N")
                            }
                        }
                        selectList.put(term)
                    }
                }

                if (selectList.length() > 0) {
                    putIgnoreException("select_list", selectList)
                }
            }

            serviceInfosArray.put(obj)
        }

        // With an empty termsList, service_infos is sent as an empty array.
        requestJson.putIgnoreException("service_infos", serviceInfosArray)

        // The body is the JSON text encoded as UTF-8 bytes, sent with an application/json content
        // type and tagged with the Auth module and version.
        val bodyBytes: ByteArray = requestJson.toString().toByteArray(Charsets.UTF_8)
        val request = Request(url, HttpMethod.POST, bodyBytes, "application/json", headers)
            .setModule("Auth")
            .setVersion("2.6.1")

        val responseHandler = CodeResponseHandler(callbackWrapper)
        Network.performRequest(request, responseHandler)
    }
}
