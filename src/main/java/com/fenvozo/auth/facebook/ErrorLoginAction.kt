/*
 * Reports a Facebook login failure as a FacebookServerError carrying the exception message.
 */
package com.fenvozo.auth.facebook

import com.facebook.FacebookException

internal class ErrorLoginAction(private val error: FacebookException): () -> Unit {
    override fun invoke() {
        // A null message becomes an empty string, so the error map always has a message entry.
        FacebookProvider.loginResult(FacebookProvider.getFacebookServerError(error.message ?: ""), mapOf())
    }
}
