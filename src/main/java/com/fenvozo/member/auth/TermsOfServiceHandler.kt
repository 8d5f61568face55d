/*
 * Forwards a Result and a terms-of-service list unchanged to the wrapped callback, adding no
 * checks or conversion of its own.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

class TermsOfServiceHandler(private val callback: (Result, List<TermsOfServiceData>) -> Unit) :
    (Result, List<TermsOfServiceData>) -> Unit {
    override fun invoke(result: Result, list: List<TermsOfServiceData>) {
        callback.invoke(result, list)
    }

}
