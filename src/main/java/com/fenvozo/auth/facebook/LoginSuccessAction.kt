/*
 * Reports a successful Facebook login with the credential map built from the token and business
 * ids.
 */
package com.fenvozo.auth.facebook

import com.fenvozo.base.result.Result

internal class LoginSuccessAction(private val map: Map<String, String>): () -> Unit {
    override fun invoke() {
        FacebookProvider.loginResult(Result.successResult, map)
    }
}
