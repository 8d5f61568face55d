/*
 * Continues email sign-up after a captcha step. On success it builds the params: captcha key and
 * value headers, the registration flag, and birth and nation when they are set. It then calls
 * Email.register with the owner's terms, and RegisterResultHandler2 takes the outcome. On failure
 * OperationUI shows the error.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class RegisterRequestHandler(
    private val owner: SignupEmailFragment,
    private val email: String,
    private val password: String,
) : (Result, String?, String?) -> Unit {
    override fun invoke(
        requestResult: Result,
        captchaKey: String?,
        captchaValue: String?,
    ) {
        val owner = owner

        // Loading is hidden first, so a failure leaves it off. It is shown again only once
        // registration actually starts.
        owner.setLoading(View.GONE)

        if (requestResult.isSuccessful) {
            val params =
                mutableMapOf<String, Any>().apply {
                    put(
                        "header",
                        mapOf(
                            "Captcha-Key" to captchaKey.toString(),
                            "Captcha-Value" to captchaValue.toString(),
                        ),
                    )

                    // The owner's boolean flag becomes "1" or "0".
                    put("regist_flag", if (owner.registerFlag) "1" else "0")

                    // An empty birth or nation is left out of params.
                    if (owner.birth.isNotEmpty())
                        put("birth", owner.birth)

                    if (owner.nation.isNotEmpty())
                        put("nation", owner.nation)
                }

            owner.setLoading(View.VISIBLE)

            Email.register(
                owner.attachedContext,
                email,
                password,
                owner.terms,
                params,
                RegisterResultHandler2(owner, email, password),
            )
        } else {
            OperationUI.handleResult(owner, requestResult, NoOpResultListener5)
        }
    }
}
