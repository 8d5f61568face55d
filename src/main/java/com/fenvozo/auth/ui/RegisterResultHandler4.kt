/*
 * Continues email sign-up after a captcha step. On success it builds request options and calls
 * Email.register, whose outcome EmailSignUpResultHandler handles with the same email, password and
 * terms. Failures are shown through OperationUI.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class RegisterResultHandler4(private val fragment: SignupEmailFragment2, private val email: String,
                                      private val password: String, private val terms: List<TermsOfServiceData>) :
		(Result, String?, String?) -> Unit {
	override fun invoke(result: Result, captchaKey: String?, captchaValue: String?) {
		fragment.setOverlayVisibility(View.GONE)
		if (result.isSuccessful) {
			val options = mutableMapOf<String, Any>()
			// Captcha values travel as request headers. regist_flag is "1" or "0", and birth and
			// nation are sent only when they are non-empty.
			options["header"] = mapOf("Captcha-Key" to captchaKey.toString(), "Captcha-Value" to captchaValue.toString())
			options["regist_flag"] = if (fragment.registFlag) "1" else "0"
			if (fragment.birthDate.isNotEmpty()) {
				options["birth"] = fragment.birthDate
			}
			if (fragment.nationCode.isNotEmpty()) {
				options["nation"] = fragment.nationCode
			}
			// The overlay is shown again right after being hidden because registration starts
			// another request.
			fragment.setOverlayVisibility(View.VISIBLE)
			Email.register(fragment.attachedContext, email, password, terms, options,
				EmailSignUpResultHandler(fragment, email, password, terms))
		} else {
			OperationUI.handleResult(fragment, result, DiscardResultCallback)
		}
	}
}
