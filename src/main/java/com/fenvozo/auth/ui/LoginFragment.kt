/*
 * Runs a sign-in screen that offers email and password login with an optional captcha, provider
 * buttons, guest login, sign-up, password recovery and an app-based login. Text watchers set three
 * filled flags, and updateLoginButtonState combines them with captchaVisible to enable the login
 * button. Login attempts go through Email.loginForGame or Auth.login. Their callbacks route by
 * result code into terms-of-service, registration, a retry with another provider, or OperationUI
 * error handling, and some paths end by popping the fragment and invoking resultCallback. Fields
 * such as loginState, progressVisibility and captchaBitmap outlive view recreation, so
 * onCreateView and onViewCreated rebuild the screen from them after the detach/attach in
 * onConfigurationChanged.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.GuestProvider
import com.fenvozo.auth.Provider
import com.fenvozo.auth.StoveAppProvider
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.binding.ScreenBinding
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
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * Fragment state is kept in plain fields instead of a saved Bundle, so it survives only while this
 * instance lives, for example across the detach/attach cycle, but not across process death.
 */
internal class LoginFragment : Fragment(), ActionCallback {

    /**
     * Assigned in onAttach; because it is lateinit, reading it before the first attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context
    /**
     * Receives the final outcome of the screen; every call in this class passes a null token
     * except the terms-agreement path, and an empty map.
     */
    var resultCallback: ((Result, AccessToken?, Map<String, String>) -> Unit)? = null
    /**
     * Consumed once in onViewCreated and cleared before it is handled, so a later view recreation
     * does not show the same result again.
     */
    var pendingResult: Result? = null

    /**
     * Each flag is written by the watcher of one input: isEmailFilled by passwordInput,
     * isPasswordFilled by codeInput and isCaptchaFilled by emailInput. These match the fields
     * onLoginClick reads as email, password and captcha value.
     */
    var isEmailFilled = false
    var isPasswordFilled = false
    var isCaptchaFilled = false

    /**
     * Null while no view exists; every access goes through ?. so callbacks that arrive after the
     * view is gone do nothing to the UI.
     */
    var binding: ScreenBinding? = null

    /**
     * Built only on the first onCreateView and reused afterwards, so a rebuilt view binds the same
     * view model, including a showAppLogin flag that was already cleared.
     */
    var loginState: LoginData2? = null
    var captchaVisible = false
    /**
     * Kept so onViewCreated can show the last captcha image again without a new download.
     */
    var captchaBitmap: Bitmap? = null

    /**
     * Guards the single view.signin.normal event sent from onViewCreated; cancelled sub-flows log
     * the same action again on their own.
     */
    var viewEventLogged: Boolean = false

    /**
     * Last visibility stored with rememberFlag true; onViewCreated applies it to the new view.
     */
    var progressVisibility: Int = View.GONE

    /**
     * Sent as the Captcha-Key header and replaced only by a successful onCaptchaResult that
     * carries a non-null key.
     */
    var captchaKey = ""
    var captchaImageUrl = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    /**
     * Detaching and attaching the fragment destroys its view and runs onCreateView and
     * onViewCreated again while the fields keep their values; the orientation is applied before
     * that rebuild.
     */
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        StringResourceHelper.applyOrientation(attachedContext, config.orientation)
        requireActivity().supportFragmentManager.beginTransaction()
            .detach(this)
            .attach(this)
            .commit()
    }

    /**
     * Builds the view model only when loginState is null; later calls just bind the existing one
     * to a freshly inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ScreenBinding.inflate(inflater, container, false)
        if (loginState == null) {
            val onCustomerSupportClick: () -> Unit = {
                logClickEvent("click.signin.normal.stove.cs")
                val url = Constants.get("stove_inquiry_url", "https://support.example/mobile/faq/serviceMain/page?game=2017080100")
                AuthUI.showWebViewFragmentFor(this, "", url, null, EmailResultHandler(this))
            }

            // Underline the link text inside the message and make it clickable
            val customerSupportMessage = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_customer_support_message")
            // Worked example: for the message "Need help? Contact support" and the link "Contact
            // support", indexOf gives 11 and the end is 11 + 15 = 26. When the link text is
            // absent, the message stays plain and has no click target.
            val customerSupportWithLink = SpannableString(customerSupportMessage)
            val customerSupportLink = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_customer_support")
            val linkStart = customerSupportWithLink.indexOf(customerSupportLink)
            if (linkStart != -1) {
                val linkEnd = customerSupportLink.length + linkStart
                customerSupportWithLink.setSpan(UnderlineSpan(), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                customerSupportWithLink.setSpan(ActionSpan(onCustomerSupportClick), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Both button flags default to true when the constant is not set.
            val guestLogin = Constants.get("login_ui_enable_guest_button", true)
            val register = Constants.get("login_ui_enable_register_button", true)
            val isStoveAppInstalled = StoveAppProvider.isInstalled(attachedContext)
            // The app-installed check is made once here, so installing or removing the app while
            // the fragment lives does not change the cached state.
            loginState = LoginData2(isStoveAppInstalled, customerSupportWithLink, guestLogin, register)
        }

        binding.viewModel = loginState
        binding.loading = captchaVisible
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // rememberFlag is false so that restoring the saved value does not overwrite it.
        setProgressVisibility(progressVisibility, false)

        val data = mutableListOf<ProviderData>()
        // Rows follow the order of AuthUI.providers; SM is left out of the list, and unknown codes
        // are logged and skipped.
        for (provider in AuthUI.providers) {
            when (provider.providerCode) {
                "FB" -> data.add(ProviderData(provider, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_facebook"), ResourceIds.facebookIcon))
                "GP" -> data.add(ProviderData(provider, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_google"), ResourceIds.googleIcon))
                "TW" -> data.add(ProviderData(provider, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_twitter"), ResourceIds.twitterIcon))
                "APPLE" -> data.add(ProviderData(provider, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_apple"), ResourceIds.appleIcon))
                "NAVER" -> data.add(ProviderData(provider, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_naver"), ResourceIds.naverIcon))
                "SM" -> { /* Do nothing */ }
                else -> Logger.w("Unknown provider")
            }
        }

        val adapter = LoginHistoryAdapter()
        // Logs a click action chosen by provider code and then starts the login; codes without a
        // case are logged nothing but still log in.
        adapter.primaryListener = { provider, _ ->
            when (provider.providerCode) {
                "FB" -> logClickEvent("click.signin.normal.signin.facebook", provider)
                "GP" -> logClickEvent("click.signin.normal.signin.google", provider)
                "TW" -> logClickEvent("click.signin.normal.signin.twitter", provider)
                "APPLE" -> logClickEvent("click.signin.normal.signin.apple", provider)
                "NAVER" -> logClickEvent("click.signin.normal.signin.naver", provider)
                "SM" -> logClickEvent("click.signin.normal.login", provider)
            }

            loginWithProvider(provider)
        }
        adapter.submitList(data)
        binding?.itemList?.adapter = adapter
        // The layout manager is set only when itemList exists in the current layout.
        binding?.itemList?.let {
            binding?.itemList?.layoutManager = LinearLayoutManager(attachedContext)
        }

        val backStackEntryCount = requireActivity().supportFragmentManager.backStackEntryCount
        // With one or no back stack entries there is nothing behind this screen, so the cancel
        // button is hidden; INVISIBLE keeps its layout space.
        if (backStackEntryCount <= 1) {
            binding?.confirmButton?.visibility = View.INVISIBLE
        }

        binding?.confirmButton?.setOnClickListener(::onCancelClick)
        binding?.retryButton?.setOnClickListener(::onCloseClick)
        binding?.captionText?.setOnClickListener(::onGuestClick)

        // The watchers fire on every edit, and trim means input made only of spaces counts as
        // empty.
        binding?.passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(arg1: CharSequence?, arg2: Int, arg3: Int, arg4: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isEmailFilled = !s?.toString()?.trim().isNullOrEmpty()
                updateLoginButtonState()
            }
        })
        binding?.codeInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(arg1: CharSequence?, arg2: Int, arg3: Int, arg4: Int) {}

            override fun onTextChanged(arg1: CharSequence?, start: Int, arg3: Int, count: Int) {
                isPasswordFilled = !arg1?.toString()?.trim().isNullOrEmpty()
                updateLoginButtonState()
            }
        })

        binding?.emailInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable?) {}

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
                isCaptchaFilled = !arg0?.toString()?.trim().isNullOrEmpty()
                updateLoginButtonState()
            }
        })

        binding?.actionButton?.setOnClickListener(::onLoginClick)
        binding?.counterText?.setOnClickListener(::onSignUpClick)
        binding?.subtitleText?.setOnClickListener(::onFindPasswordClick)
        // LinkMovementMethod is required for clickable spans in errorText to receive taps.
        binding?.errorText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.closeButton?.setOnClickListener(::onStoveAppClick)

        binding?.messageText?.let {
            // A refresh clears the captcha input, which sets isCaptchaFilled back to false through
            // its watcher, then shows progress and reloads the captcha.
            val onCaptchaRefreshClick: () -> Unit = {
                setProgressVisibility(View.VISIBLE)
                binding?.emailInput?.setText("")
                Captcha.reload(attachedContext, FragmentResultHandler2(this))
                logClickEvent("click.signin.normal.captcha.refresh")
            }

            // Underline the refresh text inside the message and make it clickable
            val refreshMessage = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_refresh_message")
            val refreshSpannable = SpannableString(refreshMessage)
            val refreshLink = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_refresh")
            val linkStart = refreshSpannable.indexOf(refreshLink)
            if (linkStart != -1) {
                val linkEnd = refreshLink.length + linkStart
                refreshSpannable.setSpan(UnderlineSpan(), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                refreshSpannable.setSpan(CallbackClickableSpan(onCaptchaRefreshClick), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // When the refresh text is not found, the message is set without a clickable part.
            it.text = refreshSpannable
            it.movementMethod = LinkMovementMethod.getInstance()
        }

        if (pendingResult != null) {
            val result = pendingResult
            pendingResult = null
            // The callback's result is reported only when its userInfo equals AuthUI.Sanctioned,
            // and then the screen is popped first.
            OperationUI.handleResult(this, result!!) {
                if (it.userInfo != null && it.userInfo == AuthUI.Sanctioned) {
                    popBackStack()
                    resultCallback?.invoke(it, null, mapOf())
                }
            }
        }

        if (!viewEventLogged) {
            viewEventLogged = true
            logClickEvent("view.signin.normal")
        }

        // The cached bitmap is restored only when the captcha is marked visible.
        if (captchaVisible && captchaBitmap != null) {
            binding?.logoImage?.setImageBitmap(captchaBitmap)
        }
    }

    /**
     * The callback fires even when popBackStack skips the pop because state is already saved.
     */
    fun onCancelClick(view: View) {
        logClickEvent("click.signin.normal.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, null, mapOf())
    }

    /**
     * Reports EmailUI.cancelResult instead of Result.canceledResult, the same value
     * TermsAgreedHandler treats as a request to close the screen.
     */
    fun onCloseClick(view: View) {
        logClickEvent("click.signin.normal.close")
        popBackStack()
        resultCallback?.invoke(EmailUI.cancelResult, null, mapOf())
    }

    /**
     * Only logs and shows a confirmation dialog; GuestConfirmHandler acts on the user's choice.
     */
    fun onGuestClick(view: View) {
        logClickEvent("click.signin.normal.guest", GuestProvider())
        logClickEvent("view.signin.normal.noti.guest", GuestProvider())
        val alertFragment = ChoiceDialogFragment.create(
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_alert_guest_title"),
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_alert_guest_message"),
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm"),
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel"),
            null,
            GuestConfirmHandler(this)
        )
        alertFragment.show(requireActivity().supportFragmentManager, "alertFragment")
    }

    fun onLoginClick(view: View) {
        logClickEvent("click.signin.normal.login")
        hideKeyboard(view)
        val email = binding?.passwordInput?.text.toString()
        val password = binding?.codeInput?.text.toString()

        // isShown is true only when rootLayout and all its ancestors are visible and attached, so
        // a hidden captcha area sends no headers.
        val isCaptchaVisible = binding?.rootLayout?.isShown == true
        // Example: with captchaKey "k1" and "ab12" typed, headers become header → {Captcha-Key:
        // k1, Captcha-Value: ab12}.
        val headers = if (isCaptchaVisible) {
            mapOf<String, Map<String, String>>(
                "header" to mapOf(
                    "Captcha-Key" to captchaKey,
                    "Captcha-Value" to binding?.emailInput?.text.toString()
                )
            )
        } else {
            null
        }

        setProgressVisibility(View.VISIBLE)
        // Progress stays visible until CaptchaResultHandler3 handles the reply; it receives the
        // credentials it needs.
        Email.loginForGame(attachedContext, email, password, headers, CaptchaResultHandler3(this, email, password))
    }

    fun onSignUpClick(view: View) {
        logClickEvent("click.signin.normal.signup", EmailProvider())
        hideKeyboard(view)
        setProgressVisibility(View.VISIBLE)
        // Progress is shown before the terms flow starts, and TermsAgreedHandler hides it again.
        TermsOfServiceUI.agreeForRegister(this, EmailProvider(), TermsAgreedHandler(this))
    }

    fun onFindPasswordClick(view: View) {
        // The same id goes to the click log and the web view, so the two can be matched.
        val transactionId = UUID.randomUUID().toString()
        logClickEvent("click.signin.normal.find.pw", transactionId = transactionId)
        // Defaults to an empty URL when the constant is absent.
        val findPasswordUrl = Constants.get("find_password_url", "")
        AuthUI.showWebViewFragmentFor(this, transactionId, findPasswordUrl, null, CaptchaCancelHandler(this))
    }

    fun onStoveAppClick(view: View) {
        logClickEvent("click.signin.normal.stove.app")
        loginWithProvider(StoveAppProvider())
    }

    /**
     * Runs the same cancel steps as onCancelClick when ActionCallback fires.
     */
    override fun execute() {
        logClickEvent("click.signin.normal.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, null, mapOf())
    }

    /**
     * Passing rememberFlag false changes only the current view and leaves the stored value
     * untouched.
     */
    fun setProgressVisibility(visibility: Int, rememberFlag: Boolean = true) {
        if (rememberFlag) {
            progressVisibility = visibility
        }
        binding?.progressInclude?.root?.visibility = visibility
    }

    fun hideKeyboard(rootView: View) {
        val inputMethodManager = attachedContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(rootView.windowToken, 0)
    }

    /**
     * Used for the password-recovery web view; a cancelled return logs the screen view again.
     */
    class CaptchaCancelHandler(private val fragment: LoginFragment) : (Result) -> Unit {
        override fun invoke(result: Result) {
            if (result.isCanceled) {
                fragment.logClickEvent("view.signin.normal")
            }
        }
    }

    /**
     * Branch order matters. A detached or state-saved fragment is checked first so no UI work
     * runs. Success moves to terms agreement, and 41007, or 43000 on a server error for a
     * non-email provider, starts registration. 45006 starts game registration terms.
     * StoveAppProvider codes come next, and anything else goes to OperationUI. Progress is hidden
     * first and shown again only for flows that continue.
     */
    fun loginWithProvider(provider: Provider) {
        setProgressVisibility(View.VISIBLE)
        Auth.login(requireActivity(), provider) { result, accessToken ->
            setProgressVisibility(View.GONE)
            when {
                isFragmentNotAdded() -> {
                    Logger.w("isFragmentNotAdded")
                }
                result.isSuccessful -> {
                    setProgressVisibility(View.VISIBLE)
                    TermsOfServiceUI.agree(this, TermsAgreementHandler(this, accessToken))
                }
                result.errorCode == 41007 -> {
                    startRegisterFlow(provider)
                }
                result.errorCode == 45006 -> {
                    setProgressVisibility(View.VISIBLE)
                    TermsOfServiceUI.agreeForRegisterGame(this, provider, RegisterProviderHandler(this, provider))
                }
                result.isServerError && result.errorCode == 43000 && provider !is EmailProvider -> {
                    startRegisterFlow(provider)
                }
                provider is StoveAppProvider -> {
                    // Example: an app result of 1003 calls loginWithProviderCode("GP"), which
                    // retries with that provider from AuthUI.providers or shows an alert if the
                    // list lacks it; 10 only hides the app login entry.
                    when (result.errorCode) {
                        10 -> hideAppLoginState()
                        1002 -> loginWithProviderCode("FB", result)
                        1003 -> loginWithProviderCode("GP", result)
                        1007 -> loginWithProviderCode("TW", result)
                        1008 -> loginWithProviderCode("APPLE", result)
                        1005 -> {
                            showErrorAlert(result)
                            hideAppLoginState()
                        }
                        else -> OperationUI.handleResult(this, result, IgnoreResultCallback)
                    }
                }
                else -> {
                    OperationUI.handleResult(this, result, EmptyResultReceiver)
                }
            }
        }
    }

    /**
     * Retries with the first provider whose code matches; when none matches, the original result's
     * code is shown in the alert.
     */
    fun loginWithProviderCode(providerCode: String, result: Result) {
        val filterProvider = AuthUI.providers.find { p -> p.providerCode == providerCode }
        if (filterProvider != null) {
            loginWithProvider(filterProvider)
        } else {
            showErrorAlert(result)
        }
    }

    /**
     * Called for app results 10 and 1005. executePendingBindings applies the change at once
     * instead of on the next frame.
     */
    fun hideAppLoginState() {
        binding?.viewModel?.showAppLogin = false
        // Set again through the setter, which marks the view model dirty; the field alone rebinds nothing.
        binding?.setViewModel(binding?.viewModel)
        binding?.executePendingBindings()
    }

    fun startRegisterFlow(provider: Provider) {
        setProgressVisibility(View.VISIBLE)
        TermsOfServiceUI.agreeForRegister(this, provider, TermsOfServiceResultHandler6(this, provider))
    }

    /**
     * Example: errorCode 1005 gives "[1005] " followed by the localized message text.
     */
    fun showErrorAlert(result: Result) {
        val message = "[${result.errorCode}] ${StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_authsign_44010")}"
        val alertFragment = ChoiceDialogFragment.create(
            message = message,
            positiveLabel = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm")
        )
        alertFragment.show(requireActivity().supportFragmentManager, "alertFragment")
    }

    /**
     * Example: with the captcha hidden and email and password filled, false == false enables the
     * button; typing into the hidden captcha field then disables it.
     */
    fun updateLoginButtonState() {
        // The captcha field must be filled exactly when the captcha is shown
        binding?.actionButton?.isEnabled = isEmailFilled && isPasswordFilled &&
                (captchaVisible == isCaptchaFilled)
    }

    /**
     * Used by onCaptchaLoadError so the error is shown with no follow-up action.
     */
    object IgnoreResultHandler : (Result) -> Unit {
        override fun invoke(result: Result) {
            // Ignore
        }
    }

    /**
     * Null key or URL keeps the previous value, so a reload can reuse the old URL. On failure,
     * every code except 10001 is replaced by a captcha-specific localized message, and 10001
     * passes through unchanged.
     */
    fun onCaptchaResult(result: Result, key: String?, imageUrl: String?) {
        if (result.isSuccessful) {
            if (key != null) {
                captchaKey = key
            }
            if (imageUrl != null) {
                captchaImageUrl = imageUrl
            }
            loadCaptchaImage()
        } else {
            binding?.logoImage?.setImageResource(ResourceIds.placeholderIcon)
            setProgressVisibility(View.GONE)

            val newResult = if (result.errorCode != 10001) {
                Result("com.fenvozo.server", result.errorCode, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_49701"))
            } else {
                result
            }
            OperationUI.handleResult(this@LoginFragment, newResult, IgnoredResultAction)
        }
    }

    fun loadCaptchaImage() {
        // Max width and height of 0 make Volley decode the image at full size, and RGB_565 uses 2
        // bytes per pixel.
        val request = ImageRequest(
            captchaImageUrl,
            { onCaptchaBitmapLoaded(it) },
            0,
            0,
            ImageView.ScaleType.CENTER_INSIDE,
            Bitmap.Config.RGB_565,
            { onCaptchaLoadError(it) }
        )
        // Volley grows the timeout by the multiplier on each retry: 7000 ms, then 21000 ms, then
        // 63000 ms, for up to three attempts.
        request.setRetryPolicy(DefaultRetryPolicy(7000, 2, 2.0f))
        Network.getRequestQueue().add(request)
    }

    /**
     * Progress is hidden here because it was shown by the refresh or captcha request that led to
     * this load.
     */
    fun onCaptchaBitmapLoaded(bitmap: Bitmap) {
        setProgressVisibility(View.GONE)
        captchaBitmap = bitmap
        binding?.logoImage?.setImageBitmap(bitmap)
    }

    fun onCaptchaLoadError(error: VolleyError) {
        binding?.logoImage?.setImageResource(ResourceIds.placeholderIcon)
        setProgressVisibility(View.GONE)

        // Example: a 403 response whose body is {"code":123} gives 123, and the same response with
        // a non-JSON body or no code gives -1. A 404 gives 404, a missing connection 10001, a
        // timeout 10002 and any other error 10003.
        val errorCode: Int = when (error) {
            is NoConnectionError -> 10001
            is TimeoutError -> 10002
            is ClientError, is ServerError, is AuthFailureError -> {
                error.networkResponse.let {
                    if ((it.statusCode == 401 || it.statusCode == 403 || it.statusCode == 500) && it.data?.isNotEmpty() == true) {
                        try {
                            JSONObject(String(it.data)).getInt("code")
                        } catch (e: JSONException) {
                            -1
                        }
                    } else {
                        it.statusCode
                    }
                }
            }
            else -> 10003
        }
        val errorResult = Result(
            "com.fenvozo.server",
            errorCode,
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_49701")
        )
        OperationUI.handleResult(this@LoginFragment, errorResult, IgnoreResultHandler)
    }

    /**
     * Sends nothing when the fragment has no context. Every event carries the login_ui field, and
     * the optional fields are added only when their argument is non-null.
     */
    fun logClickEvent(eventAction: String, provider: Provider? = null, result: Result? = null, transactionId: String? = null) {
        Logger.v("addLogEvent($eventAction)")
        context?.let { context ->
            val data = JSONObject()
            data.putIgnoreException("login_ui", "A")
            if (provider != null) {
                data.putIgnoreException("join_method", provider.providerCode)
            }
            if (result != null) {
                data.putIgnoreException("captcha_reason", result.toJSONObject())
            }
            if (transactionId != null) {
                data.putIgnoreException("transaction_id", transactionId)
            }
            Log.add(context, LogEvent(eventAction, parameters = data))
        }
    }

    /**
     * FragmentManager throws IllegalStateException if the back stack is popped after state is
     * saved, so the pop is skipped then; callers still run their callbacks.
     */
    fun popBackStack() {
        val fragmentManager = requireActivity().supportFragmentManager
        if (fragmentManager.isStateSaved) {
            return
        } else {
            fragmentManager.popBackStackImmediate()
        }
    }

    /**
     * True when the fragment is detached or its state is already saved, the two cases in which UI
     * changes and transactions are skipped.
     */
    fun isFragmentNotAdded() = !isAdded || isStateSaved

    /**
     * On success, birth and nation are copied from userInfo only when non-empty, then email
     * registration starts. A cancel equal to EmailUI.cancelResult closes the screen, any other
     * cancel logs the view again, and failures go to OperationUI.
     */
    class TermsAgreedHandler(private val fragment: LoginFragment) : (Result, List<TermsOfServiceData>) -> Unit {
        override fun invoke(result: Result, consents: List<TermsOfServiceData>) {
            fragment.setProgressVisibility(View.GONE)
            if (result.isSuccessful) {
                val birth = result.userInfo?.get("birth") ?: ""
                val nation = result.userInfo?.get("nation") ?: ""

                val userInfo = mutableMapOf<String, String>()
                if (birth.isNotEmpty()) {
                    userInfo["birth"] = birth
                }
                if (nation.isNotEmpty()) {
                    userInfo["nation"] = nation
                }
                EmailUI.register(fragment, consents, userInfo, RegisterResultHandler6(fragment, consents))
            } else if (result.isCanceled) {
                if (result == EmailUI.cancelResult) {
                    fragment.popBackStack()
                    fragment.resultCallback?.invoke(EmailUI.cancelResult, null, mapOf())
                } else {
                    fragment.logClickEvent("view.signin.normal")
                }
            } else {
                OperationUI.handleResult(fragment, result, NoOpResultCallback2)
            }
        }
    }
}
