/*
 * Fetches terms agreement data from the gateway, sending the current access token as a bearer
 * header. The response goes through DisagreeTermsParser and TermsAgreementCallback before the
 * caller's callback receives a result and a terms list.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

internal class TermsOfServiceRequest(
    private val context: Context,
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : () -> Unit {
    override fun invoke() {
        val gatewayUrl = Constants.get("mega_gateway_url", "https://api.megagateway.example")
        val serviceId = Constants.get("service_id", "")
        val language = Localization.getLanguageString(context)
        val countryCode = Constants.get("nation", "")
        val accessToken = Auth.getAccessToken()

        // With no access token, string concatenation makes the header value "bearer null".
        val headers = mapOf("Authorization" to "bearer " + accessToken?.token)

        val resultForwarder = TermsAgreementCallback(context, callback)

        // Joins the service_id constant and the service code with a comma; for example, A and B
        // give "A,B".
        val stcId = serviceId + "," + ServiceCodeProvider.getServiceCode()
        // The country code comes from the nation constant, and viewarea_id is always STC_REMO.
        val queryString = String.format(
            "?nation=%s&service_id=%s&viewarea_id=STC_REMO",
            countryCode, stcId
        )
        val request = Request(
            gatewayUrl + "/stove-terms/v2.0/agree" + queryString,
            HttpMethod.GET,
            contentType = "application/json",
            headers = headers
        ).setModule("Auth").setVersion("2.6.1")
        Network.performRequest(request, DisagreeTermsParser(resultForwarder))
    }
}
