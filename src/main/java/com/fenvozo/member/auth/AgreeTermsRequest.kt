/*
 * Builds one POST body from the given terms and sends it to the gateway's agree endpoint, where
 * CodeResponseParser parses the reply for the callback. Terms not tagged with the environment code
 * are all filed under the configured service_id.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfService
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Saves the user's choices for the optional terms: the environment's terms and the game's terms
 * go as one service entry each, an entry whose terms are all required carries no select_list.
 */
internal class AgreeTermsRequest(
    private val termsList: List<TermsOfServiceData>,
    private val callback: (Result) -> Unit
) : () -> Unit {
    override fun invoke() {
        val url = "${Constants.get("mega_gateway_url", "https://api.gateway.example")}/stove-terms/v2.0/agree"
        val headers = mapOf("Authorization" to "bearer ${Auth.accessToken?.token}")
        val environmentCode = TermsOfService.getEnvironmentCode()
        // The first list holds terms whose serviceId equals the environment code, and the second
        // holds everything else.
        val (environmentTerms, gameTerms) = termsList.partition { it.serviceId == environmentCode }
        val serviceInfos = JSONArray()
        // The environment entry, when present, is put before the game entry.
        listOf(environmentCode to environmentTerms, Constants.get("service_id", "") to gameTerms).forEach { (serviceId, terms) ->
            if (terms.isEmpty()) return@forEach
            val selectList = JSONArray()
            // Required terms only make the entry appear. For example, required A plus optional,
            // agreed B gives select_list [{select_type: B's type, agree_yn: "Y"}].
            terms.filter { !it.isRequired }.forEach {
                selectList.put(JSONObject().put("select_type", it.type).put("agree_yn", if (it.isAgreed) "Y" else "N"))
            }
            val info = JSONObject().put("service_id", serviceId)
            // An empty select_list is left out rather than sent as an empty array.
            if (selectList.length() > 0) info.put("select_list", selectList)
            serviceInfos.put(info)
        }
        val body = JSONObject()
            .put("nation", Constants.get("nation", ""))
            .put("viewarea_id", "STC_REMO")
            .put("service_infos", serviceInfos)
        val request = Request(url, HttpMethod.POST, body.toString().toByteArray(), "application/json", headers)
            .setModule("MemberAuth").setVersion("2.6.1")
        Network.performRequest(request, CodeResponseParser(callback))
    }
}
