/*
 * Turns a terms-of-service outcome into a result plus an access token and ignores the list:
 * success yields the current token, EmailUI's cancel becomes the generic canceled result, and any
 * other failure passes through with no token.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result

class TermsOfServiceCallback(
    private val callback: (Result, AccessToken?) -> Unit
) : (Result, List<TermsOfServiceData>) -> Unit {
    override operator fun invoke(result: Result, list: List<TermsOfServiceData>) {
        if (result.isSuccessful) {
            callback(Result.successResult, Auth.getAccessToken())
        } else if (result == EmailUI.cancelResult) {
            callback(Result.canceledResult, null)
        } else {
            callback(result, null)
        }
    }
}
