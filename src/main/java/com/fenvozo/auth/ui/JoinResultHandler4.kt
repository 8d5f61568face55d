/*
 * Finishes a join request for SignInFragment2: it hides progress, then on success pops the screen
 * and reports the token, or else lets OperationUI handle the error.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class JoinResultHandler4(private val fragment: SignInFragment2) : (Result, AccessToken?) -> Unit {

  override fun invoke(joinResult: Result, accessToken: AccessToken?) {
    fragment.setProgressVisible(View.GONE)
    // If the fragment is detached, the result is only logged.
    if (fragment.isFragmentNotAdded()) {
      "isFragmentNotAdded".let { Logger.w(it) }
    } else if (joinResult.isSuccessful) {
      fragment.popBackStack()
      fragment.resultCallback?.invoke(Result.successResult, accessToken, emptyMap())
    } else {
      OperationUI.handleResult(fragment, joinResult, NoOpResultConsumer)
    }
  }
}
