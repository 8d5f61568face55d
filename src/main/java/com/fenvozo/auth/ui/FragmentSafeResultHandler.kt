/*
 * Forwards login results to the email login fragment only while it is still attached. When it is
 * detached, it logs a warning and drops the result.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class FragmentSafeResultHandler(
    private val host: EmailLoginFragment
) : (Result, String?, String?) -> Unit {
    override fun invoke(result: Result, id: String?, password: String?) {
        if (host.isFragmentDetached()) {
            Logger.w("isFragmentNotAdded")
            return
        }

        host.handleLoginResult(result, id, password)
    }
}
