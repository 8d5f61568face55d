/*
 * Finishes a join attempt on a LoginFragment. The progress view is hidden first in every case. If
 * the fragment is not added, only a warning is logged. Otherwise success closes it and reports a
 * success result, and failures go to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class JoinResultHandler5(private val fragment: LoginFragment) : (Result, AccessToken?) -> Unit {
    override fun invoke(result: Result, token: AccessToken?) {
        val fragment = fragment
        fragment.setProgressVisibility(View.GONE)
        if (fragment.isFragmentNotAdded()) {
            Logger.w("isFragmentNotAdded")
        } else if (result.isSuccessful) {
            fragment.popBackStack()
            fragment.resultCallback?.invoke(Result.successResult, token, emptyMap())
        } else {
            OperationUI.handleResult(fragment, result, NoOpResultCallbackC)
        }
    }
}
