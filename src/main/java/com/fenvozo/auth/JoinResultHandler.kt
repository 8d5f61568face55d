/*
 * Continues sign-up once the join request finishes. On success, or on error code 10124, it
 * requests an auth signature with the stored client id, provider, headers and terms, and
 * AccessTokenSaver delivers the outcome along with extra. Any other join error goes straight to
 * callback with the join token and extra.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

internal class JoinResultHandler(
    private val activity: Activity,
    private val clientId: String,
    private val provider: Provider,
    private val headers: Map<String, String>,
    private val termsList: List<TermsOfServiceData>,
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val extra: String?
) : (Result, AccessToken?) -> Unit {
    override fun invoke(joinResult: Result, token: AccessToken?) {
        if (joinResult.isSuccessful || joinResult.errorCode == 10124) {
            // The signature request gets the application context, while the activity itself goes
            // to AccessTokenSaver.
            val context = activity.applicationContext

            Auth.requestAuthSignature(
                context,
                clientId,
                provider,
                headers,
                termsList,
                AccessTokenSaver(
                    activity,
                    callback,
                    extra
                )
            )
        } else {
            callback(joinResult, token, extra)
        }
    }
}
