/*
 * Completes sign-up after the terms step. It changes the given body in place by adding
 * terms_agree, then POSTs it to the user endpoint. The reply goes to AccountInfoResponseHandler,
 * which forwards it through AccessTokenParser to the listener. The body must already hold the
 * other sign-up fields, because only terms_agree is added here.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adds the agreed terms to the sign-up request body and sends the sign-up request.
 */
class SignUpRequestCallback(private val provider: Provider, private val terms: List<TermsOfServiceData>,
                            private val context: Context, private val serverUrl: String, private val language: String,
                            private val listener: (result: Result, token: AccessToken?) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(rspSignUpBody: JSONObject) {
        // Provider type 0 sends two entries, the terms request and the terms agreement; any other
        // type sends only the request entry.
        val termsAgree = if (provider.providerType == 0) {
            JSONArray().apply {
                put(Auth.buildTermsRequestJson(terms))
                put(Auth.buildTermsAgreeJson(terms))
            }
        } else {
            JSONArray().put(Auth.buildTermsRequestJson(terms))
        }
        // Signup Request Params
        rspSignUpBody.putIgnoreException("terms_agree", termsAgree)

        val url = "$serverUrl/sign/v1.0/game/user"
        val headers = AuthRequests.buildHeaders(context)
        val data = rspSignUpBody.toString().toByteArray()
        val httpRequest = Request(url, HttpMethod.POST, data, "application/json", headers)
            .setModule("Auth")
            .setVersion("2.6.1")

        // Request user sign-up
        val listener2 = AccessTokenParser(listener)
        // The handler wraps the parser, which wraps the caller's listener, so the reply passes
        // through both before the listener sees it.
        val callback = AccountInfoResponseHandler(listener2, context, language)
        Network.performRequest(httpRequest, callback)
    }
}
