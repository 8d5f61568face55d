/*
 * Handles the Result of an RSA key step. On failure it reports that Result with the stored value.
 * On success it fetches the registration terms of service and routes the list through
 * RequiredTermsAgreer into TermsOfServiceListHandler, together with the received string s and all
 * the saved sign-up state.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfService

class RsaKeyCallback(
    private val callback: (Result, String?) -> Unit,
    private val value: String,
    private val user: User,
    private val context: Context,
    private val loginType: Int,
    private val headers: Map<String, String>,
    private val provider: Provider
) : (Result, String) -> Unit {
    override fun invoke(result: Result, s: String) {
        if (!result.isSuccessful) {
            callback.invoke(result, value)
        } else {
            TermsOfService.fetchForRegister(
                context, RequiredTermsAgreer(
                    TermsOfServiceListHandler(
                        callback, value, context, s, loginType, headers, user, provider
                    )
                )
            )
        }
    }

}
