/*
 * Receives a list of term ids and fetches the terms only when that list is non-empty. An empty
 * list ends at once with the incoming result and no terms.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfService
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

internal class TermsOfServiceCheckHandler(
    private val context: Context,
    private val callback: (Result, List<TermsOfServiceData>) -> Unit
) : (Result, List<Int>) -> Unit {

    override fun invoke(result: Result, termsList: List<Int>) {
        // The incoming result is not checked here, so a non-empty list triggers the fetch even
        // after a failure.
        if (termsList.isNotEmpty()) {
            // Fetch the terms for the environment and the configured service id
            val serviceId = Constants.get("service_id", "")
            val services = listOf(TermsOfService.getEnvironmentCode(), serviceId)
            // TermsListCallback keeps the id list alongside the original callback for when the
            // fetched terms arrive.
            TermsOfService.fetchTermsForServices(context, services, TermsListCallback(callback, termsList))
            return
        }

        callback(result, listOf())
    }
}
