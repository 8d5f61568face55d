/*
 * Starts email login by fetching the public key via Email.fetchPublicKey. A MemberRegisterTask,
 * built from the stored app credentials, extras, terms of service and callback, is handed over as
 * the step that runs next.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.result.Result

internal class EmailLoginStarter(
    private val context: Context,
    private val appId: String,
    private val appSecret: String,
    private val extras: Map<String, Any>?,
    private val termsOfServices: List<TermsOfServiceData>,
    private val resultCallback: (result: Result, params: Map<String, String>) -> Unit
) : () -> Unit {
    override fun invoke() {
        Email.fetchPublicKey(
            context,
            MemberRegisterTask(
                context,
                appId,
                appSecret,
                extras,
                termsOfServices,
                resultCallback
            )
        )
    }
}
