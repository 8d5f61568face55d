/*
 * Continues after the game-registration step for LoginFragment. On success it starts email
 * registration with the returned terms. On cancel it closes the screen and reports the cancel. Any
 * other failure goes to OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class RegisterResultHandler5(private val fragment: LoginFragment,
                                      private val email: String,
                                      private val code: String) : (Result, List<TermsOfServiceData>) -> Unit {

  override fun invoke(registerGameResult: Result, terms: List<TermsOfServiceData>) {
    fragment.setProgressVisibility(View.GONE)
    if (registerGameResult.isSuccessful) {
      // Progress is hidden first and shown again only on this path, because it starts another
      // request; EmailRegisterHandler receives the same terms list.
      fragment.setProgressVisibility(View.VISIBLE)
      Email.registerForGame(fragment.attachedContext, email, code, terms, null, EmailRegisterHandler(fragment, terms))
    } else if (registerGameResult == EmailUI.cancelResult) {
      fragment.popBackStack()
      fragment.resultCallback?.invoke(EmailUI.cancelResult, null, mapOf())
    } else {
      OperationUI.handleResult(fragment, registerGameResult, IgnoreResultFunction)
    }
  }
}
