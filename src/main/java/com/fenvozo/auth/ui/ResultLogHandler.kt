package com.fenvozo.auth.ui

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

// Passes the result to EmailConnectFragment unless the fragment is no longer added.
class ResultLogHandler(private val owner: EmailConnectFragment) : (Result, String?, String?) -> Unit {

    override fun invoke(result: Result, firstValue: String?, secondValue: String?) {
        // A late result is dropped with a warning instead of reaching a fragment that is no longer
        // attached.
        if (owner.isNotAttached()) {
            Logger.w("isFragmentNotAdded")
            return
        }
        owner.handleCaptchaResult(result, firstValue, secondValue)
    }
}
