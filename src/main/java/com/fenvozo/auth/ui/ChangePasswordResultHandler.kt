/*
 * Reacts to a password reset outcome on a ResetPasswordFragment. Success hides the keyboard and
 * shows the success alert. Failures first adjust the binding for a few error codes, then go to
 * OperationUI.handleResult with a CaptchaErrorHandler.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class ChangePasswordResultHandler(private val changePasswordFragment: ResetPasswordFragment) : (Result) -> Unit {
    override fun invoke(changePasswordResult: Result) {
        // Hidden before any check, so the button is gone even when the fragment is no longer
        // usable.
        changePasswordFragment.setButtonVisibility(View.GONE)

        if (changePasswordFragment.isFragmentUnavailable()) {
            Logger.w("isFragmentNotAdded")
        } else if (changePasswordResult.isSuccessful) {
            val view = changePasswordFragment.requireView()
            changePasswordFragment.hideKeyboard(view)

            changePasswordFragment.showResetSucceedAlert()
        } else {
            when (changePasswordResult.errorCode) {
                10107, 10108, 10168 -> changePasswordFragment.binding?.setHasNetworkError(false)
                10171, 10101 -> changePasswordFragment.binding?.setIsLoading(true)
            }
            OperationUI.handleResult(
                changePasswordFragment,
                changePasswordResult,
                CaptchaErrorHandler(changePasswordFragment, changePasswordResult)
            )
        }
    }
}
