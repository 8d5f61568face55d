/*
 * Handles an email sign-up result on SignupEmailFragment after hiding the loading view. Success
 * closes the fragment and forwards the returned data as success, server error 10124 shows the
 * already-registered alert for this login ID, and every other result goes to OperationUI with an
 * EmailCaptchaFallback holding the result and credentials.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class RegisterResultHandler2(private val fragment: SignupEmailFragment,
                                      private val loginId: String,
                                      private val password: String
) : Function2<Result, Map<String, String>, Unit> {
    override fun invoke(result: Result, resultData: Map<String, String>) {
        fragment.setLoading(View.GONE)
        when {
            result.isSuccessful -> {
                fragment.closeFragment()
                fragment.resultCallback?.invoke(Result.successResult, resultData)
            }
            result.isServerError &&
                    result.errorCode == 10124 -> EmailUI
                    .showAlreadyRegisteredAlert(fragment
                        , AlreadyRegisteredCallback(fragment, loginId))
            else -> OperationUI.handleResult(fragment, result
                    , EmailCaptchaFallback(fragment, result, loginId, password))
        }
    }
}
