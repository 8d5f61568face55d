/*
 * Wraps a login callback so that only successful results gain the user id and password in their
 * extras.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

class LoginResultMapper(
    private val userId: String,
    private val password: String,
    private val loginCallback: (Result, Map<String, String>) -> Unit
) : (Result, Map<String, String>) -> Unit {

    override fun invoke(result: Result, extras: Map<String, String>) {
        val resultExtras = if (result.isSuccessful) {
            // Extras are added after the credentials, so an incoming user_id or password key
            // overrides the stored value.
            mapOf("user_id" to userId, "password" to password) + extras
        } else {
            extras
        }
        loginCallback(result, resultExtras)
    }
}
