package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.result.Result

// Hands the sign-in data to Email with a handler that continues the sign-in
class EmailSignInAction(
    private val context: Context,
    private val callback: (Result, Map<String, String>) -> Unit,
    private val params: Map<String, Any>?,
    private val email: String,
    private val password: String
) : (() -> Unit) {
    override fun invoke() {
        val handler = AuthSignRequest(callback, context, params, email, password)
        // The public key is fetched first; AuthSignRequest then uses it with the email, password
        // and params.
        Email.fetchPublicKey(context, handler)
    }
}
