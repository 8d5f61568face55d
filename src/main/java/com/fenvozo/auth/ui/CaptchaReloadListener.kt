/*
 * Forwards a login result, an access token and a pending value to the email-login screen, and
 * drops them with a warning when the fragment is detached.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class CaptchaReloadListener(private val host: EmailLoginFragment) :
    (Result, String?, String?) -> Unit {
    override fun invoke(result: Result, accessToken: String?, pending: String?) {
        if (host.isFragmentDetached()) {
            Logger.w("isFragmentNotAdded")
            return
        }
        host.handleLoginResult(result, accessToken, pending)
    }
}
