/*
 * Binds a result and a terms-of-service list up front, so a later no-argument call hands both,
 * unchanged, to the stored callback.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

internal class TermsOfServiceInvoker(private val callback:  (Result, List<TermsOfServiceData>) -> Unit,
                                     private val result: Result,
                                     private val termsOfServiceList: List<TermsOfServiceData>) :
    () -> Unit {
    override fun invoke() {
        callback(result, termsOfServiceList)
    }

}
