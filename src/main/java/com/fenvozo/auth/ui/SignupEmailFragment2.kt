/*
 * Shows an email signup form and registers the account with Email.register, reporting each ending
 * to resultCallback as a Result plus a string map. Text watchers keep flags that, together with an
 * equality check on the password fields, enable resetButton, which submits. A progress overlay
 * covers the form during network calls, and overlayVisibility keeps its state across view
 * recreation. After success, registFlag decides between ending the flow and running
 * registerForGame; failures go to an already-registered alert, a captcha step or generic handling.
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
import com.fenvozo.auth.ui.binding.EmailFormBaseBinding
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

class SignupEmailFragment2 :
    Fragment(),
    ActionCallback {
    /**
     * Set in onAttach; reading it before attach throws.
     */
    lateinit var attachedContext: Context

    /**
     * Receives cancel, login-request or success outcomes; when null, the screen still pops but
     * nobody is told.
     */
    var resultCallback: ((Result, Map<String, String>) -> Unit)? = null

    // 이메일 형식 체크
    private var emailValid = false

    /**
     * Set by the watcher on confirmInput; true when its text has a non-blank character after trim.
     */
    private var passwordFilled = false
    /**
     * Set by the watcher on passwordInput, with the same non-blank rule.
     */
    private var confirmFilled = false
    /**
     * When true, a successful register ends the flow directly; when false, registerForGame
     * runs next. It is also sent to the server as regist_flag "1" or "0".
     */
    var registFlag = false

    /**
     * Makes view.signup.email logged once per fragment instance, even when detach/attach recreates
     * the view.
     */
    private var viewLogged = false

    private var binding: EmailFormBaseBinding? = null

    var termsOfServices: List<TermsOfServiceData> = listOf()
    var birthDate: String = ""
    var nationCode: String = ""

    /**
     * Last requested overlay state; onViewCreated reapplies it to the new binding so an overlay
     * shown before recreation stays shown.
     */
    private var overlayVisibility = View.GONE

    /**
     * Async results check this because popping the back stack and showing dialogs are not allowed
     * once the fragment is gone or its state is saved.
     */
    private fun isFragmentUnavailable(): Boolean = !isAdded || isStateSaved

    /**
     * Setting the text fires the watchers with empty text, so both filled flags become false and
     * resetButton is disabled.
     */
    fun clearInputs() {
        binding?.emailInput?.text = null
        binding?.confirmInput?.text = null
        binding?.passwordInput?.text = null
        binding?.emailInput?.requestFocus()
    }

    private fun onCloseClicked(view: View) {
        logEvent("click.signup.email.signup.close")
        popBackStack()
        resultCallback?.invoke(EmailUI.cancelResult, mapOf())
    }

    /**
     * For example, "abc " and "abc" both count as filled but are not equal, so the button stays
     * disabled.
     */
    private fun updateSubmitButton() {
        binding?.resetButton?.isEnabled =
            emailValid &&
            passwordFilled &&
            confirmFilled &&
            (binding?.confirmInput?.text).toString() == (binding?.passwordInput?.text).toString()
    }

    private fun onSignupClicked(view: View) {
        logEvent("click.signup.email.signup")
        val email = (binding?.emailInput?.text).toString()
        // The password is read from confirmInput; the button is only enabled when it equals
        // passwordInput, so either field gives the same value.
        val password = (binding?.confirmInput?.text).toString()

        setOverlayVisibility(View.VISIBLE)
        // regist_flag is always sent, while birth and nation are added only when non-empty, so
        // empty strings leave those keys out.
        val extras =
            mutableMapOf(
                "regist_flag" to (if (registFlag) "1" else "0"),
            )
        if (birthDate.isNotEmpty()) {
            extras["birth"] = birthDate
        }
        if (nationCode.isNotEmpty()) {
            extras["nation"] = nationCode
        }
        Email.register(
            attachedContext,
            email,
            password,
            termsOfServices,
            extras,
        ) { result, map ->
            setOverlayVisibility(View.GONE)
            // The overlay is hidden before this check, so its stored state is reset even when the
            // result is dropped.
            if (isFragmentUnavailable()) {
                Logger.w("isFragmentNotAdded")
                return@register
            }

            if (result.isSuccessful) {
                if (registFlag) {
                    popBackStack()
                    resultCallback?.invoke(Result.successResult, map)
                } else {
                    // Gets the same email, password and terms but null extras; ResultForwarder
                    // receives the outcome together with this fragment.
                    Email.registerForGame(
                        attachedContext,
                        email,
                        password,
                        termsOfServices,
                        null,
                        ResultForwarder(this),
                    )
                }
            } else {
                // In the alert, choice 1 ends the flow and asks the caller to log in with this
                // email; any other choice clears the form for a new attempt.
                if (result.isServerError && result.errorCode == 10124) {
                    EmailUI.showAlreadyRegisteredAlert(this) {
                        if (it == 1) {
                            popBackStack()
                            resultCallback?.invoke(
                                EmailUI.doLoginResult,
                                mapOf("email" to email),
                            )
                        } else {
                            clearInputs()
                        }
                    }
                } else if (result.errorCode == 49700 || result.errorCode == 43002) {
                    // 캡챠 인증
                    setOverlayVisibility(View.VISIBLE)
                    // The overlay is shown again while the captcha step runs;
                    // RegisterResultHandler4 is given the email, password and terms for what
                    // follows it.
                    CaptchaUI.load(
                        this,
                        EmailProvider(),
                        result,
                        RegisterResultHandler4(this@SignupEmailFragment2, email, password, termsOfServices),
                    )
                } else {
                    // Any other failure leaves the fragment open with the overlay hidden.
                    OperationUI.handleResult(this, result, NoOpResultListener2)
                }
            }
        }
    }

    /**
     * Detach and attach rebuild the view with resources for the new orientation. onCreateView
     * makes a new binding, and onViewCreated restores listeners, overlay and cancel visibility,
     * while the validity flags keep their earlier values.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            detach(this@SignupEmailFragment2)
            attach(this@SignupEmailFragment2)
            commit()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setOverlayVisibility(overlayVisibility, false)

        // With at most one entry there is no earlier screen in this manager; INVISIBLE hides
        // cancel but keeps its layout space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.cancelButton?.visibility = View.INVISIBLE
        }
        binding?.cancelButton?.setOnClickListener(::onCancelClicked)
        binding?.submitButton?.setOnClickListener(::onCloseClicked)
        binding?.emailInput?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Upper-case input is replaced by its lower-case form, with the cursor moved
                    // to the end. setText re-enters this watcher with the lower-case text first,
                    // then this outer call sets emailValid from the original text, so the outer
                    // call's result is the one kept.
                    val text = s.toString()
                    val lowerCaseText = text.lowercase()

                    if (text != lowerCaseText) {
                        binding?.emailInput?.setText(lowerCaseText)
                        binding?.emailInput?.setSelection(binding?.emailInput?.length() ?: 0)
                    }
                    emailValid = EmailUI.emailPattern.matcher(text).matches()
                    updateSubmitButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            },
        )
        binding?.confirmInput?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    passwordFilled = (s != null) && s.toString().trim().isNotEmpty()
                    updateSubmitButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            },
        )
        binding?.passwordInput?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    confirmFilled = (s != null) && s.toString().trim().isNotEmpty()
                    updateSubmitButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            },
        )
        binding?.resetButton?.setOnClickListener(::onSignupClicked)
        if (!viewLogged) {
            viewLogged = true
            logEvent("view.signup.email")
        }
    }

    /**
     * Ends the flow as canceled, with an empty map.
     */
    private fun onCancelClicked(view: View) {
        logEvent("click.signup.email.signup.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, mapOf())
    }

    /**
     * ActionCallback entry point; it logs the same event and reports the same canceled result as
     * the cancel button.
     */
    override fun execute() {
        logEvent("click.signup.email.signup.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, mapOf())
    }

    /**
     * With changed = false, the visibility is applied without being recorded, which reapplies the
     * stored state. Before onCreateView the binding is null, so only the stored value changes.
     */
    fun setOverlayVisibility(
        visibility: Int,
        changed: Boolean = true,
    ) {
        if (changed) {
            overlayVisibility = visibility
        }
        binding?.progressInclude?.root?.visibility = visibility
    }

    /**
     * Skipped when not attached; every event carries the email provider code as join_method.
     */
    private fun logEvent(page: String) {
        Logger.v("addLogEvent($page)")
        context?.let {
            val extras = JSONObject()
            extras.put("join_method", EmailProvider().providerCode)
            Log.add(it, LogEvent(page, parameters = extras))
        }
    }

    /**
     * Skipped once state is saved, because popBackStackImmediate throws then; callers still invoke
     * resultCallback afterwards.
     */
    fun popBackStack() {
        val manager = requireActivity().supportFragmentManager
        if (!manager.isStateSaved) {
            manager.popBackStackImmediate()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A fresh binding is made every time the view is created, including after the
        // detach/attach in onConfigurationChanged.
        binding = EmailFormBaseBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }
}
