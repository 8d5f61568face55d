/*
 * Runs an email sign-in screen: it reads an email and a password, submits them through
 * Email.login, and when the login fails with error 49700 or 43002 it shows a captcha panel whose
 * answer is sent with the next submit as request headers. Text watchers keep three filled flags in
 * step with the inputs and recompute whether the submit button is enabled. A progress overlay is
 * shown before each network call and hidden in its callback, and its last requested visibility is
 * kept so that a recreated view can restore it. The close, cancel, back-action and
 * successful-login paths pop the back stack and then report a Result and a string map to
 * resultCallback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Provider
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.ui.binding.EmailFindPasswordLayoutBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.Network
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.UUID

/**
 * As an ActionCallback, execute() ends the screen exactly as the cancel button does.
 */
internal class EmailLoginFragment : Fragment(), ActionCallback {
    /**
     * Assigned in onAttach; reading it before then throws, because it is lateinit.
     */
    lateinit var attachedContext: Context
    var resultCallback: ((Result, Map<String, String>) -> Unit)? = null
    /**
     * Set in onCreateView, so every view access goes through a safe call and is a no-op when there
     * is no view.
     */
    var binding: EmailFindPasswordLayoutBinding? = null
    /**
     * When true, login sends regist_flag "1" instead of "0", and sign-up adds isLink=Y to the
     * provider map.
     */
    var isRegister = false
    private var emailFilled = false
    private var passwordFilled = false
    private var captchaFilled = false
    /**
     * Once true, the submit button also needs captcha text. Nothing shown here resets it.
     */
    private var captchaShown = false
    /**
     * Last overlay visibility requested with state saving on, reapplied by onViewCreated after the
     * view is rebuilt.
     */
    private var captchaVisibility = View.GONE
    /**
     * Kept so the captcha image can be put back when the view is recreated.
     */
    private var captchaBitmap: Bitmap? = null
    /**
     * Empty until handleLoginResult receives a key. It is sent as the Captcha-Key header.
     */
    private var captchaKey = ""
    private var captchaUrl = ""
    /**
     * Lives on the instance rather than the view, so the view event is logged once even though a
     * configuration change rebuilds the view.
     */
    private var hasLoggedView = false

    /**
     * Also hides the overlay that was shown while the captcha was requested.
     */
    fun onCaptchaLoaded(bitmap: Bitmap) {
        setCaptchaVisibility(View.GONE, true)
        captchaBitmap = bitmap
        binding?.iconImage?.setImageBitmap(bitmap)
    }

    /**
     * Turns a failed image request into a numeric code. A 403 with body {"code":5} gives 5, a 403
     * with an empty body gives 403, a 404 gives 404, and a body that is not JSON or has no "code"
     * gives -1.
     */
    fun onCaptchaError(error: VolleyError) {
        binding?.iconImage?.setImageResource(R.drawable.stove_auth_ic_lock)
        setCaptchaVisibility(View.GONE, true)

        val errorCode: Int
        when (error) {
            is NoConnectionError -> {
                errorCode = 10001
            }

            is TimeoutError -> {
                errorCode = 10002
            }

            is ClientError, is ServerError, is AuthFailureError -> {
                errorCode = when (error.networkResponse.statusCode) {
                    HttpURLConnection.HTTP_UNAUTHORIZED,
                    HttpURLConnection.HTTP_FORBIDDEN,
                    HttpURLConnection.HTTP_INTERNAL_ERROR,
                        -> {
                        // The server reports its own error code in the JSON body
                        if (error.networkResponse.data.isNotEmpty()) {
                            try {
                                JSONObject(error.networkResponse.data.toString(Charsets.UTF_8)).getInt("code")
                            } catch (e: JSONException) {
                                -1
                            }
                        } else {
                            error.networkResponse.statusCode
                        }
                    }

                    else -> error.networkResponse.statusCode
                }
            }

            else -> {
                errorCode = 10003
            }
        }
        // The message is the same localized captcha text whatever the code is.
        val result: Result = Result(
            "com.fenvozo.server", errorCode,
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_49701")
        )
        OperationUI.handleResult(this@EmailLoginFragment, result) { }
    }

    /**
     * On success, a null key or url keeps the value already stored, then the image is loaded. On
     * failure, the lock icon is shown and code 10001 is passed through with its own message, while
     * any other code is rewrapped with the captcha message.
     */
    internal fun handleLoginResult(result: Result, key: String?, url: String?) {
        if (result.isSuccessful) {
            if (key != null) {
                captchaKey = key
            }
            if (url != null) {
                captchaUrl = url
            }
            loadCaptcha()
        } else {
            binding?.iconImage?.setImageResource(R.drawable.stove_auth_ic_lock)
            setCaptchaVisibility(View.GONE, true)

            OperationUI.handleResult(
                this@EmailLoginFragment, if (result.errorCode != 10001) {
                    Result(
                        "com.fenvozo.server", result.errorCode,
                        StringResourceHelper.getLocalizedString(
                            attachedContext,
                            "stove_auth_ui_captcha_49701"
                        )
                    )
                } else {
                    result
                }
            ) { }
        }
    }

    /**
     * Adds a property only for each argument that is not null. Nothing is logged while the
     * fragment has no context.
     */
    private fun logEventWithDetails(
            eventName: String,
            provider: Provider? = null,
            result: Result? = null,
            transactionId: String? = null
    ) {
        Logger.v("addLogEvent($eventName)")
        context?.let { ctx ->
            val properties = JSONObject()
            provider?.let {
                properties.putIgnoreException("join_method", it.providerCode)
            }
            result?.let {
                properties.putIgnoreException("captcha_reason", it.toJSONObject())
            }
            transactionId?.let {
                properties.putIgnoreException("transaction_id", it)
            }

            Log.add(ctx, LogEvent(eventName, additionalParameters = properties))
        }
    }

    /**
     * Login callbacks use this to ignore results that arrive after the fragment was removed or its
     * state was saved.
     */
    fun isFragmentDetached(): Boolean {
        return !isAdded || isStateSaved
    }

    // Submit requires email and password, plus the captcha answer whenever the captcha is shown
    private fun updateSubmitButton() {
        // For example, email and password filled with no captcha shown gives true; once the
        // captcha is shown, an empty answer makes the flags differ and gives false.
        val enabled = emailFilled && passwordFilled && (captchaShown == captchaFilled)
        binding?.confirmButton?.isEnabled = enabled
    }

    /**
     * Reports EmailUI.cancelResult, which is not the Result.canceledResult that onCancelClick and
     * execute report.
     */
    fun onCloseClick(view: View?) {
        logEvent("click.settings.connect.email.confirm.close")
        dismissScreen()
        resultCallback?.invoke(EmailUI.cancelResult, mapOf())
    }

    fun onSignUpClick(view: View?) {
        logEvent("click.settings.connect.email.signup")
        val provider = EmailProvider()
        if (isRegister) {
            provider.map = provider.map + ("isLink" to "Y")
        }
        // The overlay covers the terms screen, and the callback hides it again.
        setCaptchaVisibility(View.VISIBLE, true)
        TermsOfServiceUI.agreeForRegister(this@EmailLoginFragment, provider) { termsResult, providerMap ->
            setCaptchaVisibility(View.GONE)
            if (termsResult.isSuccessful) {
                val userInfo = termsResult.userInfo
                // Birth and nation go into the map only when they are not empty.
                val birth = userInfo?.get("birth").orEmpty()
                val nation = termsResult.userInfo?.get("nation").orEmpty()
                val userInfoMap = mutableMapOf<String, String>()
                if (birth.isNotEmpty()) {
                    userInfoMap["birth"] = birth
                }
                if (nation.isNotEmpty()) {
                    userInfoMap["nation"] = nation
                }
                EmailUI.register(this@EmailLoginFragment, providerMap, userInfoMap, EmailRegisterResultHandler(this@EmailLoginFragment) )
            } else if (termsResult == EmailUI.cancelResult) {
                dismissScreen()
                resultCallback?.invoke(EmailUI.cancelResult, mapOf())
            } else if (termsResult.isCanceled) {
                logEvent("view.settings.connect.email")
            } else {
                OperationUI.handleResult(this@EmailLoginFragment, termsResult) { }
            }
        }
    }

    fun onConfirmClick(view: View?) {
        logEvent("click.settings.connect.email.confirm")
        setCaptchaVisibility(View.VISIBLE, true)
        val providerMap = mutableMapOf<String, Any>()
        providerMap["regist_flag"] = if (isRegister) "1" else "0"

        // Captcha headers are attached only while the captcha panel is on screen. The value is the
        // text of emailInput.
        if (binding?.rootLayout?.isShown == true) {
            providerMap["header"] = mapOf(Pair("Captcha-Key", captchaKey), Pair("Captcha-Value", binding?.emailInput?.text.toString()))
        }

        // The email is read from emailInputAlt and the password from codeInput.
        val email: String = binding?.emailInputAlt?.text.toString()
        val password: String = binding?.codeInput?.text.toString()

        Email.login(
                attachedContext,
                email,
                password,
                providerMap
        ) { loginResult, resultMap ->
            setCaptchaVisibility(View.GONE)
            if (isFragmentDetached()) {
                Logger.w("isFragmentNotAdded")
            } else if (loginResult.isSuccessful) {
                dismissScreen()
                resultCallback?.invoke(Result.successResult, resultMap)
            } else {
                if (loginResult.errorCode == 49700 || loginResult.errorCode == 43002) {
                    // For 43002 the error is shown first, then the captcha panel opens. For 49700
                    // it opens without a message.
                    if (loginResult.errorCode == 43002) {
                        OperationUI.handleResult(
                                this@EmailLoginFragment,
                                loginResult
                        ) { }
                    }

                    val reason = loginResult.errorCode
                    captchaShown = true

                    binding?.rootLayout?.setVisibility(View.VISIBLE)
                    setCaptchaVisibility(View.VISIBLE, true)
                    // Clearing the answer fires its watcher, which sets captchaFilled to false and
                    // disables submit until a new answer is typed.
                    binding?.emailInput?.setText("")

                    Captcha.fetch(
                            attachedContext,
                            FragmentSafeResultHandler(
                                    this@EmailLoginFragment)
                    )

                    // The description key depends on the reason: 43002 selects the
                    // multiple-password-fail text, and every other reason selects the security
                    // text.
                    val description = StringResourceHelper.getLocalizedString(
                            attachedContext,
                            if (reason == 43002)
                                "stove_auth_ui_captcha_multiple_password_fail_description"
                            else
                                "stove_auth_ui_captcha_security_description"
                    )
                    binding?.descriptionText?.setText(description)

                    logEventWithDetails(
                            "view.settings.connect.email.captcha",
                            EmailProvider(),
                            loginResult
                    )
                } else {
                    OperationUI.handleResult(this@EmailLoginFragment, loginResult) { }
                }
            }
        }
    }

    /**
     * Detaching and reattaching destroys and rebuilds the view so the layout fits the new
     * orientation. Fields survive because the instance is kept, and onViewCreated restores them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            detach(this@EmailLoginFragment)
            attach(this@EmailLoginFragment)
            commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reapplies the stored overlay state without recording it again.
        setCaptchaVisibility(captchaVisibility, false)

        // With at most one back-stack entry, the back button is hidden but keeps its listener.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.backButton?.setVisibility(View.INVISIBLE)
        }

        binding?.backButton?.setOnClickListener { s: View? -> onCancelClick(s) }
        binding?.sendButton?.setOnClickListener { s: View? -> onCloseClick(s) }
        binding?.footerText?.setOnClickListener { s: View? -> onSignUpClick(s) }
        binding?.bottomText?.setOnClickListener { s: View? -> onFindPasswordClick(s) }
        binding?.emailInputAlt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The text is trimmed, so whitespace alone counts as empty.
                emailFilled = s?.toString()?.trim()?.isNotEmpty() == true
                updateSubmitButton()
            }
        })
        binding?.codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passwordFilled = s?.toString()?.trim()?.isNotEmpty() == true
                updateSubmitButton()
            }
        })
        binding?.confirmButton?.setOnClickListener { s: View? -> onConfirmClick(s) }
        binding?.emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                captchaFilled = s?.toString()?.trim()?.isNotEmpty() == true
                updateSubmitButton()
            }
        })
        // Underlines the localized link text inside the hint and makes it clickable to reload the
        // captcha. For example, a 20-character message whose link text of length 7 starts at index
        // 13 gets spans over 13..20. If the link text is missing, the hint stays plain.
        binding?.hintText?.let { hintText ->
            val refreshCallback = {
                setCaptchaVisibility(View.VISIBLE, true)
                binding?.emailInput?.setText("")
                Captcha.reload(
                    attachedContext,
                    CaptchaReloadListener(this@EmailLoginFragment),
                )
                logEvent("click.settings.connect.email.captcha.refresh")
            }
            val fullText = StringResourceHelper.getLocalizedString(
                attachedContext,
                "stove_auth_ui_captcha_refresh_message",
            )
            val linkText = StringResourceHelper.getLocalizedString(
                attachedContext,
                "stove_auth_ui_captcha_refresh",
            )
            val spannableString = SpannableString(fullText).apply {
                val start = fullText.indexOf(linkText)
                if (start != -1) {
                    val end = start + linkText.length
                    setSpan(UnderlineSpan(), start, end, 33)
                    setSpan(CallbackClickableSpan(refreshCallback), start, end, 33)
                }
            }
            hintText.setText(spannableString)
        }
        // Without this movement method, the clickable span would not receive taps.
        binding?.hintText?.setMovementMethod(LinkMovementMethod.getInstance())
        // After recreation, the captcha panel and its last image are restored if the captcha had
        // been shown.
        if (captchaShown) {
            binding?.rootLayout?.setVisibility(View.VISIBLE)
            captchaBitmap?.let { binding?.iconImage?.setImageBitmap(it) }
        }
        if (!hasLoggedView) {
            hasLoggedView = true
            logEvent("view.settings.connect.email")
        }
    }

    /**
     * Passing false changes only the on-screen overlay and leaves the stored visibility as it is.
     */
    private fun setCaptchaVisibility(visibility: Int, shouldSetState: Boolean = true) {
        if (shouldSetState) {
            captchaVisibility = visibility
        }
        binding?.progressLayout?.root?.setVisibility(visibility)
    }

    fun onFindPasswordClick(view: View?) {
        // The same id goes into the log event and the web view, so the two can be matched.
        val transactionId = UUID.randomUUID().toString()
        logEventWithDetails("click.settings.connect.email.find.pw", transactionId = transactionId)

        AuthUI.showWebViewFragmentFor(
            this@EmailLoginFragment,
                transactionId,
                Constants.get("find_password_url", ""),
            ) { result ->
            if (result.isCanceled) {
                logEvent("view.settings.connect.email")
            }
        }
    }

    fun onCancelClick(view: View?) {
        logEvent("click.settings.connect.email.confirm.cancel")
        dismissScreen()
        resultCallback?.invoke(Result.canceledResult, mapOf())
    }

    override fun execute() {
        logEvent("click.settings.connect.email.confirm.cancel")
        dismissScreen()
        resultCallback?.invoke(Result.canceledResult, mapOf())
    }

    /**
     * Skipped while the fragment has no context.
     */
    @Suppress("SameParameterValue")
    fun logEvent(eventName: String) {
        Logger.v("addLogEvent($eventName)")
        context?.let { Log.add(it, LogEvent(eventName)) }
    }

    fun loadCaptcha() {
        // Volley treats maxWidth and maxHeight of 0 as no size limit, so the bitmap is decoded at
        // full size in RGB_565.
        val captchaRequest = ImageRequest(captchaUrl, { response -> onCaptchaLoaded(response) }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, { error -> onCaptchaError(error) })
        // 7000 ms first timeout, two retries, backoff 2.0: Volley grows the timeout to 21000 and
        // then 63000 ms.
        captchaRequest.setRetryPolicy(
                DefaultRetryPolicy(7000, 2, 2.0f)
        )
        Network.getRequestQueue().add(captchaRequest)
    }

    fun dismissScreen() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Popping after state is saved would throw, so the pop is skipped and the screen stays
        // while callers still report their result.
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned root itself.
        binding = EmailFindPasswordLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }
}
