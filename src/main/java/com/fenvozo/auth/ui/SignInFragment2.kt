/*
 * Runs a sign-in screen that either signs in directly or hands the user on to sign-up, guest,
 * password recovery or a support page. Login reads the inputs, adds captcha headers only when a
 * captcha is shown, and passes the result to handler classes. loginWith routes a provider login to
 * the terms screens or OperationUI. Progress visibility is saved in loadingVisibility and
 * reapplied when the view is rebuilt, and every exit pops the back stack before reporting to
 * resultCallback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.android.volley.toolbox.ImageRequest
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.GuestProvider
import com.fenvozo.auth.Provider
import com.fenvozo.auth.StoveAppProvider
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.binding.AccountBaseBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.Network
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject
import java.util.UUID

/**
 * Plain (GUID off) login screen of view type "A" without login histories: email and password,
 * the captcha the server asks for, guest, sign-up and find-password. The twin of LoginFragment;
 * codeInput holds the email, memoInput the password and emailInput the captcha answer.
 */
internal class SignInFragment2 : Fragment(), ActionCallback {

    /**
     * Set in onAttach, so onCreateView and the click handlers rely on onAttach having run first.
     */
    lateinit var attachedContext: Context
    /**
     * Receives the terminal outcome. In this class it is invoked with an empty map on close,
     * cancel and a sanctioned error.
     */
    var resultCallback: ((Result, AccessToken?, Map<String, String>) -> Unit)? = null
    /**
     * Handled once in onViewCreated, then cleared, so a rebuilt view does not show the same error
     * again.
     */
    var errorResult: Result? = null
    /**
     * Null until onCreateView, so every use goes through safe calls and is skipped before the view
     * exists.
     */
    var binding: AccountBaseBinding? = null
    /**
     * Controls whether onLoginClick sends captcha headers, and is passed to setHasNetworkError
     * when the view is built.
     */
    var captchaShown = false
    /**
     * Empty until onCaptchaResult receives a non-null key; a null key keeps the previous value.
     */
    var captchaKey = ""
    var captchaUrl = ""
    /**
     * The saved progress state. onViewCreated reapplies it with save=false so that reapplying does
     * not overwrite it.
     */
    private var loadingVisibility = View.GONE
    /**
     * Limits the screen-view event to once per fragment instance, even when the view is recreated.
     */
    private var viewLogged = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = AccountBaseBinding.inflate(inflater, container, false)
        // The item LoginFragment builds: the app login, the support text with its link, guest and register.
        val support = SpannableString(StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_customer_support_message"))
        // The link text is found inside the message. Example: in "Need help? support" with link
        // "support", indexOf gives 11, so the span covers 11 to 18. If it is not found (-1), no
        // span is set and nothing is clickable.
        val link = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_customer_support")
        support.indexOf(link).takeIf { it != -1 }?.let { start ->
            support.setSpan(ActionSpan { onCustomerSupportClick() }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The guest and register flags default to true when the constants are absent.
        binding.item = LoginData(StoveAppProvider.isInstalled(attachedContext), support,
            Constants.get("login_ui_enable_guest_button", true), Constants.get("login_ui_enable_register_button", true))
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores progress after a view rebuild, for example an ongoing login stays covered.
        setLoadingVisibility(loadingVisibility, false)
        binding?.setHasNetworkError(captchaShown)
        // Wired as LoginFragment wires the same captions; the back button shows only with a screen to go back to.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) binding?.nextButton?.visibility = View.INVISIBLE
        // The binding names do not match the roles. nextButton runs execute, which reports
        // canceledResult, while actionButton closes and reports EmailUI.cancelResult.
        binding?.nextButton?.setOnClickListener { execute() }
        binding?.actionButton?.setOnClickListener { onCloseClick() }
        binding?.backButton?.setOnClickListener { onStoveAppClick() }
        binding?.resendButton?.setOnClickListener { onLoginClick() }
        binding?.infoText?.setOnClickListener { onGuestClick() }
        binding?.footerText?.setOnClickListener { onSignUpClick() }
        binding?.errorText?.setOnClickListener { onFindPasswordClick() }
        // Without LinkMovementMethod the ActionSpan set in onCreateView would receive no clicks.
        binding?.labelText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.counterText?.setOnClickListener {
            // The old answer is cleared before the reload, so it is not sent with the key of the
            // new captcha.
            binding?.emailInput?.setText("")
            Captcha.reload(attachedContext, FragmentResultCallback(this))
        }
        errorResult?.let { result ->
            errorResult = null
            // Only a sanctioned result closes the screen and reports upward; other errors are only
            // displayed.
            OperationUI.handleResult(this, result) {
                if (it.userInfo == AuthUI.Sanctioned) {
                    popBackStack()
                    resultCallback?.invoke(it, null, mapOf())
                }
            }
        }
        if (!viewLogged) {
            viewLogged = true
            logEvent("view.signin.normal")
        }
    }

    fun onLoginClick() {
        logEvent("click.signin.normal.login", EmailProvider())
        val email = binding?.codeInput?.text.toString()
        val password = binding?.memoInput?.text.toString()
        // The captcha key and value are nested under a "header" key, and the headers are null when
        // no captcha is shown.
        val headers = if (captchaShown) {
            mapOf("header" to mapOf("Captcha-Key" to captchaKey, "Captcha-Value" to binding?.emailInput?.text.toString()))
        } else {
            null
        }
        // Saved as visible so that a view rebuilt during the request keeps showing progress.
        setLoadingVisibility(View.VISIBLE, true)
        Email.login(attachedContext, email, password, headers, CaptchaFailureHandler(this))
    }

    fun onGuestClick() {
        logEvent("click.signin.normal.guest", GuestProvider())
        ChoiceDialogFragment.create(
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_alert_guest_title"),
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_alert_guest_message"),
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm"),
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel"),
            null,
            GuestSignInConfirm(this)
        ).show(requireActivity().supportFragmentManager, "alertFragment")
    }

    fun onSignUpClick() {
        logEvent("click.signin.normal.signup", EmailProvider())
        setLoadingVisibility(View.VISIBLE, true)
        TermsOfServiceUI.agreeForRegister(this, EmailProvider()) { result, terms ->
            setLoadingVisibility(View.GONE)
            if (result.isSuccessful) {
                // Keeps birth and nation only when they are non-empty. Example: birth "1990" with
                // nation "" gives {birth=1990}.
                val userInfo = listOf("birth", "nation").mapNotNull { key ->
                    result.userInfo?.get(key)?.takeIf { it.isNotEmpty() }?.let { key to it }
                }.toMap()
                EmailUI.register(this, terms, userInfo, RegisterResultHandler3(this, terms))
            } else {
                // Every failure of the terms step goes to SignInEmailResultHandler, including
                // cancels.
                SignInEmailResultHandler(this).invoke(result)
            }
        }
    }

    fun onFindPasswordClick() {
        // Each opening gets a fresh random id. The customer support page passes an empty one
        // instead.
        val transactionId = UUID.randomUUID().toString()
        logEvent("click.signin.normal.find.pw")
        AuthUI.showWebViewFragmentFor(this, transactionId, Constants.get("find_password_url", ""), null, SignInEmailResultHandler(this))
    }

    fun onCustomerSupportClick() {
        logEvent("click.signin.normal.stove.cs")
        // A fallback address is used when the constant is not configured.
        val url = Constants.get("stove_inquiry_url", "https://support.example/mobile/faq/serviceMain/page?game=2017080100")
        AuthUI.showWebViewFragmentFor(this, "", url, null, SignInEmailResultHandler(this))
    }

    fun onStoveAppClick() {
        logEvent("click.signin.normal.stove.app")
        loginWith(StoveAppProvider())
    }

    /** Closes the sign-in UI, where the back button (execute) goes back a screen. */
    fun onCloseClick() {
        logEvent("click.signin.normal.close")
        popBackStack()
        resultCallback?.invoke(EmailUI.cancelResult, null, mapOf())
    }

    /**
     * Signs in with the provider; success goes on to the terms, 41007 and 43000 to the sign-up
     * terms, anything else to OperationUI.
     */
    fun loginWith(provider: Provider) {
        // Each branch first hides progress, and only the branches that start another request show
        // it again.
        setLoadingVisibility(View.VISIBLE, true)
        Auth.login(requireActivity(), provider) { result, accessToken ->
            setLoadingVisibility(View.GONE)
            when {
                // Checked first, so no UI work is done after the fragment is detached or its state
                // is saved.
                isFragmentNotAdded() -> Logger.w("isFragmentNotAdded")
                result.isSuccessful && accessToken != null -> {
                    setLoadingVisibility(View.VISIBLE, true)
                    TermsOfServiceUI.agree(this, TermsOfServiceAcceptHandler(this, accessToken))
                }
                // 41007 leads to sign-up for any provider, but 43000 only for a server error from
                // a provider other than email. An email login that fails with 43000 falls through
                // to OperationUI.
                result.errorCode == 41007 || (result.isServerError && result.errorCode == 43000 && provider !is EmailProvider) -> {
                    setLoadingVisibility(View.VISIBLE, true)
                    TermsOfServiceUI.agreeForRegister(this, provider, TermsResultHandler3(this, provider))
                }
                else -> OperationUI.handleResult(this, result) {}
            }
        }
    }

    /**
     * A failure stops here with progress hidden. On success, keys or URLs that are null leave the
     * stored ones in place.
     */
    fun onCaptchaResult(result: Result, key: String?, url: String?) {
        if (!result.isSuccessful) {
            setLoadingVisibility(View.GONE)
            OperationUI.handleResult(this, result) {}
            return
        }
        key?.let { captchaKey = it }
        url?.let { captchaUrl = it }
        // Max width and height of 0 leave the bitmap unscaled by size, and RGB_565 halves its
        // memory. Both the success and error listeners hide progress.
        val request = ImageRequest(captchaUrl, { bitmap: Bitmap ->
            setLoadingVisibility(View.GONE)
            binding?.iconImage?.setImageBitmap(bitmap)
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, {
            setLoadingVisibility(View.GONE)
            binding?.iconImage?.setImageResource(ResourceIds.placeholderIcon)
        })
        Network.getRequestQueue().add(request)
    }

    /**
     * Reports Result.canceledResult, whereas onCloseClick reports EmailUI.cancelResult, so callers
     * can tell back from close.
     */
    override fun execute() {
        logEvent("click.signin.normal.cancel")
        popBackStack()
        resultCallback?.invoke(Result.canceledResult, null, mapOf())
    }

    /**
     * Passing save=false changes only what is shown; the default saves the value for the next
     * onViewCreated.
     */
    fun setLoadingVisibility(visibility: Int, save: Boolean = true) {
        if (save) loadingVisibility = visibility
        binding?.progressInclude?.root?.visibility = visibility
    }

    fun setProgressVisible(visibility: Int) = setLoadingVisibility(visibility)

    /**
     * True after onSaveInstanceState as well as when the fragment is detached, since fragment
     * transactions then fail.
     */
    fun isFragmentNotAdded(): Boolean = !isAdded || isStateSaved

    fun isFragmentGone(): Boolean = isFragmentNotAdded()

    fun popBackStack() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Popping after state is saved would throw IllegalStateException, so the screen is left in
        // place instead.
        if (!fragmentManager.isStateSaved) fragmentManager.popBackStack()
    }

    /**
     * Events logged without a context are dropped. Parameters hold only the keys given; for
     * example, a provider alone yields just provider_code.
     */
    fun logEvent(name: String, provider: Provider? = null, result: Result? = null) {
        val context = context ?: return
        val parameters = JSONObject().apply {
            provider?.let { put("provider_code", it.providerCode) }
            result?.let { put("error_code", it.errorCode) }
        }
        Log.add(context, LogEvent(name, parameters = parameters))
    }
}
