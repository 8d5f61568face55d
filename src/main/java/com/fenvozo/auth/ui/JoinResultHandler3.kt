/*
 * Handles a Result and token for SignInFragment: it hides progress, shows failures through
 * OperationUI, and on success pops the back stack and passes the token to loginCallback with empty
 * user info.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

class JoinResultHandler3(private val fragment: SignInFragment) :
		(Result, AccessToken?) -> Unit {
	override fun invoke(result: Result, token: AccessToken?) {
		fragment.setProgressVisibility(View.GONE)
		if (fragment.isFragmentNotAdded()) {
			Logger.w("isFragmentNotAdded")
		} else if (result.isSuccessful) {
			fragment.popBackStack()
			fragment.loginCallback?.invoke(Result.successResult, token, emptyMap())
		} else {
			OperationUI.handleResult(fragment, result, DiscardResultHandler)
		}
	}
}
