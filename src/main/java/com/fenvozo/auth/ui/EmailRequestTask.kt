/*
 * Runs as a no-argument task that starts a public-key fetch through Email, choosing the handler
 * for that fetch by the GUID setting. The context, app id, secret, params and callback are only
 * passed through to the handler.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result

// Fetches the public key and hands the request to the GUID or the plain handler.
internal class EmailRequestTask(
    private val context: Context,
    private val appId: String,
    private val secret: String,
    private val params: Map<String, Any>?,
    private val callback: (Result, Map<String, String>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (Constants.enableGUID()) {
            Email.fetchPublicKey(
                context,
                AuthSignRequestBuilder(callback, context, params, appId, secret),
            )
        } else {
            // The plain path gets the same five values, but MobileSignInHandler takes them in its
            // own order.
            Email.fetchPublicKey(
                context,
                MobileSignInHandler(callback, params, appId, secret, context),
            )
        }
    }
}
