/*
 * Continues member authentication once a public key arrives. A failed fetch sends the result and
 * the token string to the callback. On success it calls Auth.requestMemberAuth with the key, login
 * type, headers and terms, and RegisterResultHandler takes the answer.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData

internal class RsaKeyAuthHandler(
    private val callback: (Result, String?) -> Unit,
    private val token: String,
    private val context: Context,
    private val loginType: Int,
    private val headers: Map<String, String>,
    private val terms: List<TermsOfServiceData>,
    private val user: User,
    private val provider: Provider
) : (Result, String) -> Unit {
    override fun invoke(result: Result, publicKey: String) {
        if (!result.isSuccessful) {
            callback(result, token)
        } else {
            Auth.requestMemberAuth(context, publicKey, loginType, headers, terms, "", "", RegisterResultHandler(user, context, loginType, headers, publicKey, provider, callback, token))
        }
    }
}
