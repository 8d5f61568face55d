/*
 * Fetches terms agreement data when invoked. It reads the gateway url, service id and nation from
 * Constants, and authorizes with the bearer token of the current Auth.accessToken. It then sends a
 * GET whose response passes through DisagreeTermsCallback and TermsOfServiceCheckHandler to the
 * stored callback.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

class TermsOfServiceRequest constructor(
    private val context: Context,
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : () -> Unit {

    override fun invoke() {
        val baseUrl = Constants.get("mega_gateway_url", "https://api.onstove.com")
        val serviceId = Constants.get("service_id", "")
        val nation = Constants.get("nation", "")
        val accessToken = Auth.accessToken
        // With no stored token, string interpolation makes the header read bearer null.
        val authHeaders = mapOf("Authorization" to "bearer ${accessToken?.token}")
        val disagreeTermsCallback = TermsOfServiceCheckHandler(context, callback)
        // The service_id query lists both ids separated by a comma; for example, service_id 5 in
        // the live environment gives service_id=5,10.
        val path = "$baseUrl/stove-terms/v2.0/agree"
            .plus(String.format("?nation=%s&service_id=%s&viewarea_id=STC_REMO", nation, serviceId.plus(",").plus(ServiceIdResolver.getServiceId())))

        val request = Request(
            url = path,
            method = HttpMethod.GET,
            contentType = "application/json",
            headers = authHeaders,
            timeoutSec = 0
        ).setModule("MemberAuth").setVersion("2.6.1")

        Network.performRequest(request, DisagreeTermsCallback(disagreeTermsCallback))
    }
}
