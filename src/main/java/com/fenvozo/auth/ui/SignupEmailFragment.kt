/*
 * Runs an email signup screen with an email field, a password field and a confirmation field. Text
 * watchers keep three validity flags, and the submit button is enabled only when all three are set
 * and both passwords match. Submitting sends the credentials, the terms and the extra params to
 * Email.register. RegisterCallback then routes the outcome: success closes the screen and reports
 * the result; some error codes lead to an alert, CaptchaUI or OperationUI. The host must set
 * terms, registerFlag, birth and nation before submit.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.binding.EmailRegisterBaseBinding2
import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject
import java.util.Locale

class SignupEmailFragment : Fragment(), ActionCallback {
    /**
     * The close and cancel paths pass an empty map; a successful registration passes the params
     * returned by Email.register.
     */
    var resultCallback: ((Result, Map<String, String>) -> Unit)? = null

    /**
     * Assigned in onAttach and read by onSignupClick and onConfigurationChanged, so both must run
     * after attach.
     */
    lateinit var attachedContext: Context

    private var emailValid = false
    private var nameValid = false
    private var passwordValid = false

    /**
     * Holds the last loading state set with setDefault, so onViewCreated can restore it when the
     * view is rebuilt, for example by the detach and attach in onConfigurationChanged.
     */
    private var progressVisibility = View.GONE
    private var binding: EmailRegisterBaseBinding2? = null
    /**
     * The flag lives on the fragment rather than the view, so a rebuilt view does not log the view
     * event a second time.
     */
    private var viewLogged = false

    var terms: List<TermsOfServiceData> = listOf()
    var registerFlag = false
    var birth: String = ""
    var nation: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return EmailRegisterBaseBinding2.inflate(inflater, container, false)
            .also {
                binding = it
            }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setLoading(progressVisibility, false)

        // With zero or one back stack entries there is nothing to return to, so cancel is hidden;
        // INVISIBLE keeps its layout space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.cancelButton?.run {
                visibility = View.INVISIBLE
            }
        }

        binding?.cancelButton?.setOnClickListener {
            onCancelButtonClick(it)
        }

        // The next button reports EmailUI.cancelResult, which differs from the
        // Result.canceledResult sent by the cancel button.
        binding?.nextButton?.setOnClickListener {
            onCloseClick(it)
        }

        binding?.emailEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s.toString().run {
                    val email = lowercase(Locale.ROOT)
                    if (email != this) {
                        binding?.emailEdit?.setText(email)
                        binding?.emailEdit?.setSelection(binding?.emailEdit?.length()!!)
                    }
                }

                emailValid =
                    EmailUI.emailPattern.matcher(s.toString()).matches()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding?.confirmPasswordEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nameValid is driven by the confirm-password field and is true for any text that
                // is not only whitespace.
                nameValid =
                    !s?.toString()?.trim().isNullOrEmpty()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding?.passwordEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming applies only to this check; the text that is sent keeps its spaces.
                passwordValid =
                    !s?.toString()?.trim().isNullOrEmpty()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding?.submitButton?.setOnClickListener {
            onSignupClick(it)
        }

        if (!viewLogged) {
            viewLogged = true
            logEvent("view.signup.email")
        }
    }

    fun clearInputs() {
        binding?.emailEdit?.setText(null)
        binding?.confirmPasswordEdit?.setText(null)
        binding?.passwordEdit?.setText(null)
        binding?.emailEdit?.apply {
            requestFocus()
        }
    }

    /**
     * ActionCallback entry point; it behaves exactly like the cancel button.
     */
    override fun execute() {
        logEvent("click.signup.email.signup.cancel")
        closeFragment()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    private fun onCloseClick(view: View) {
        logEvent("click.signup.email.signup.close")
        closeFragment()
        resultCallback?.invoke(EmailUI.cancelResult, emptyMap())
    }

    private fun onCancelButtonClick(view: View) {
        logEvent("click.signup.email.signup.cancel")
        closeFragment()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    private fun updateSubmitButton() {
        var enabled = false

        // The match compares the raw text, so "abc" and "abc " keep submit disabled.
        if (emailValid && nameValid && passwordValid) {
            val confirmPassword = binding?.confirmPasswordEdit?.text.toString()
            val password = binding?.passwordEdit?.text.toString()
            enabled = confirmPassword == password
        }

        binding?.submitButton?.isEnabled = enabled
    }

    private fun onSignupClick(view: View) {
        logEvent("click.signup.email.signup")

        val email = binding?.emailEdit?.text.toString()
        // Submit is enabled only while the two fields match, so the confirmation field carries the
        // same password.
        val password1 = binding?.confirmPasswordEdit?.text.toString()
        setLoading(View.VISIBLE)

        // regist_flag is always sent as "1" or "0"; birth and nation are added only when they are
        // non-empty.
        val params = mutableMapOf<String, String>().apply {
            put("regist_flag", if (registerFlag) "1" else "0")
            if (birth.isNotEmpty()) put("birth", birth)
            if (nation.isNotEmpty()) put("nation", nation)
        }

        val requestCallback = RegisterCallback(
            fragment = this,
            email = email,
            password = password1
        )

        Email.register(
            attachedContext,
            email,
            password1,
            terms,
            params,
            requestCallback
        )
    }

    /**
     * Keeps the email and password so that the captcha retry and the login handler can reuse them.
     */
    private class RegisterCallback(
        private val fragment: SignupEmailFragment,
        private val email: String,
        private val password: String
    ) : (Result, Map<String, String>) -> Unit {
        override fun invoke(result: Result, params: Map<String, String>) {
            // Progress is hidden before the availability check, so it clears even when the result
            // is not delivered.
            fragment.setLoading(View.GONE)

            // If the fragment is detached or its state is saved, resultCallback is never invoked
            // for this result.
            if (fragment.isFragmentUnavailable()) {
                Logger.w("isFragmentNotAdded")
                return
            }

            if (result.isSuccessful) {
                fragment.closeFragment()
                fragment.resultCallback?.let { it(Result.successResult, params) }
                return
            }

            // Only a server error with this code shows the already-registered alert, with a
            // handler that holds the email.
            if (result.isServerError && result.errorCode == 10124) {
                val callback = EmailLoginResultHandler(fragment, email)
                EmailUI.showAlreadyRegisteredAlert(fragment, callback)
                return
            }

            // Either code, whether or not it is a server error, shows progress again and hands the
            // credentials to CaptchaUI for a repeated request.
            if (
                result.errorCode == 49700 ||
                result.errorCode == 43002
            ) {
                fragment.setLoading(View.VISIBLE)
                CaptchaUI.load(
                    fragment,
                    EmailProvider(),
                    result,
                    RegisterRequestHandler(
                        owner = fragment,
                        email = email,
                        password = password
                    )
                )
                return
            }

            // Every other failure goes to OperationUI with an empty completion.
            OperationUI.handleResult(fragment, result) {}
        }
    }

    private fun isFragmentUnavailable(): Boolean {
        return !isAdded || isStateSaved
    }

    /**
     * Calling with setDefault false applies a visibility without replacing the remembered state.
     */
    fun setLoading(visibility: Int, setDefault: Boolean = true) {
        if (setDefault) {
            progressVisibility = visibility
        }

        binding?.progress?.root?.apply {
            this.visibility = visibility
        }
    }

    private fun logEvent(eventName: String) {
        Logger.v("addLogEvent($eventName)")
        // context is null once detached, so no event is logged then.
        context?.run {
            val jo = JSONObject()
            jo.put("join_method", EmailProvider().providerCode)
            Log.add(this, LogEvent(eventName, "", "", null, jo, null, false))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detach and attach rebuild the view with the new orientation, and onViewCreated restores
        // the progress state.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            detach(this@SignupEmailFragment)
            attach(this@SignupEmailFragment)
        }.commit()
    }

    /**
     * Popping is skipped after the state is saved, because FragmentManager rejects back stack
     * changes at that point.
     */
    fun closeFragment() {
        requireActivity().supportFragmentManager.run {
            if (!isStateSaved) {
                popBackStack()
            }
        }
    }
}
