/*
 * Builds the terms-of-service contents URL for a list of service ids and sends a GET request.
 * TermsOfServiceResponseHandler handles the response and passes it to the listener through
 * TermsOfServiceHandler. The task runs synchronously when invoked, so callers schedule it on a
 * background thread.
 */
package com.fenvozo.member.auth.termsofservice

import android.content.Context

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.TermsOfServiceHandler
import com.fenvozo.member.auth.TermsOfServiceResponseHandler

internal class TermsFetchTask(
    private val context : Context,
    private val list : List<String>,
    private val listener : (Result, List<TermsOfServiceData>) -> Unit) : () -> Unit {
    override fun invoke() {
        val endPoint = Constants.get("mega_gateway_url", "https://api.onstove.com")
        val language = Localization.getLanguageString(context)
        var serviceList : String = ""
        val nation = Constants.get("nation", "")
        val handler = TermsOfServiceHandler(listener)
        // Join the service ids with commas
        for (service in list) {
            // The first id starts the string without a leading comma, so ["a", "b"] gives "a,b"
            // and an empty list leaves the string empty.
            if (serviceList.isEmpty()) {
                serviceList = service
                continue
            }
            serviceList = serviceList + "," + service
        }
        // The service ids, nation and language fill the query, and the other parameters are fixed.
        val serviceIds = String.format("?service_id=%s&viewarea_id=STC_REMO&nation=%s&lang=%s&text_yn=Y&text_format=MOBILE", serviceList, nation, language)
        val url = endPoint + "/tos/v2.0/contents" + serviceIds
        val request = Request(url, HttpMethod.GET, contentType = "application/json")
            .setModule("MemberAuth")
            .setVersion("2.6.1")
        val callback = TermsOfServiceResponseHandler(handler)
        Network.performRequest(request, callback)
    }
}
