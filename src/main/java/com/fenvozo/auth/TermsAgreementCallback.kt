package com.fenvozo.auth

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfService
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result

/**
 * If the terms list is not empty, it fetches the terms for the environment and the service id
 * and passes them on together with the list.
 * If the terms list is empty, it calls the listener with the original result and an empty list.
 */
class TermsAgreementCallback(private val context: Context, private val listener: (result: Result, termsList: List<TermsOfServiceData>) -> Unit) : (Result, List<Int>) -> Unit {

    /**
     * With non-empty terms, the listener gets the fetch result instead of the incoming result. The
     * fetched terms come first, followed by the given terms.
     */
    override fun invoke(result: Result, terms: List<Int>) {
        if (terms.isNotEmpty()) {
            val serviceId = Constants.get("service_id", "")
            // The terms are fetched for two ids: the environment code and the configured service
            // id.
            TermsOfService.fetchTermsForServices(context, listOf(
                TermsOfService.stdTocode, serviceId), TermsListHandler(listener, terms))
        } else {
            listener(result, emptyList())
        }
    }
}
