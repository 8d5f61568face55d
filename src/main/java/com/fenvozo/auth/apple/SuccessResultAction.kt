/*
 * Reports success with the token subject under both user_id and password, and the raw id token
 * under token.
 */
package com.fenvozo.auth.apple

import com.fenvozo.base.result.Result

internal class SuccessResultAction(private val userId: String, private val token: String) : () -> Unit {
    override fun invoke() {
        AppleProvider.loginResult(Result.successResult, mapOf("user_id" to userId, "password" to userId, "token" to token))
    }
}
