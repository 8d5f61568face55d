/*
 * Shows an email-and-password sign-in screen as a fragment and reports its outcome through
 * resultCallback. Text watchers on three inputs keep validity flags that gate the submit button.
 * Submit calls Email.loginForGame, and EmailLoginCallback then closes the screen on success, moves
 * to registration on code 45006, or reveals a captcha panel on 49700 or 43002. Progress visibility
 * and captcha state live in fields that onViewCreated replays, so the detach/attach in
 * onConfigurationChanged rebuilds the view without losing them. Each call to resultCallback comes
 * after closeFragment.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.fenvozo.auth.Provider
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.ui.binding.LoginLayoutBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.Network
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

class EmailConnectFragment : Fragment(), ActionCallback {

    /**
     * Assigned in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context
    /**
     * Receives the final Result plus extra string data: terms IDs on login success, credentials on
     * the linked 45006 path, or an empty map on cancel.
     */
    var resultCallback: ((Result, Map<String, String>) -> Unit)? = null
    private var emailValid = false
    private var passwordValid = false
    /**
     * Null until onCreateView inflates the layout, so every view access goes through safe calls
     * and becomes a no-op without a view.
     */
    var binding: LoginLayoutBinding? = null
    var isLink = false
    private var captchaValid = false
    /**
     * Set to true once login asks for a captcha; it is never reset here, so later view rebuilds
     * keep showing the captcha panel.
     */
    private var captchaShown = false
    /**
     * Kept so onViewCreated can restore the last captcha image after the view is rebuilt.
     */
    private var captchaBitmap: Bitmap? = null
    /**
     * Keeps the screen-view event to one per fragment instance, even though onViewCreated runs
     * again on every re-attach.
     */
    private var hasViewed = false
    /**
     * Last requested progress state, replayed by onViewCreated because the spinner view is
     * recreated with the layout.
     */
    private var progressVisibility: Int = View.GONE
    /**
     * Sent as the Captcha-Key header on submit; only handleCaptchaResult replaces these two
     * values.
     */
    private var captchaKey = ""
    private var captchaUrl = ""

    /**
     * Volley success listener for requestCaptcha. It stores the bitmap as well as displaying it,
     * so a rebuilt view can show it again.
     */
    private fun onCaptchaLoaded(bitmap: Bitmap) {
        setProgressVisibility(View.GONE, true)
        captchaBitmap = bitmap
        binding?.emailDotImage?.setImageBitmap(bitmap)
    }

    /**
     * Volley error listener. It resets the image and spinner, maps the error to a code and reports
     * it under the captcha failure message.
     */
    private fun onCaptchaError(volleyError: VolleyError) {
        binding?.emailDotImage?.setImageResource(ResourceIds.captchaPlaceholder)
        setProgressVisibility(View.GONE, true)

        // Connection and timeout errors get fixed codes. HTTP errors use the server's JSON "code"
        // when the status is 401, 403 or 500 and a body exists. Otherwise they use the status
        // code.
        val errorCode = when (volleyError) {
            is NoConnectionError -> 10001
            is TimeoutError -> 10002
            is ClientError, is ServerError, is AuthFailureError -> {
                val responseData = volleyError.networkResponse
                when (responseData.statusCode) {
                    401, 403, 500 -> {
                        if (responseData.data.isNotEmpty()) {
                            // Stays -1 when the body is not JSON or has no integer "code", because
                            // the JSONException is swallowed.
                            var errorCode = -1
                            try {
                                val jsonObject = JSONObject(String(responseData.data))
                                errorCode = jsonObject.getInt("code")
                            } catch (e: JSONException) { // do nothing.
                            }
                            errorCode
                        } else {
                            responseData.statusCode
                        }
                    }
                    else -> {
                        responseData.statusCode
                    }
                }
            }
            else -> 10003
        }
        val failedResult = Result("com.fenvozo.server", errorCode, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_49701"))
        OperationUI.handleResult(this, failedResult) {}
    }

    /**
     * On success it keeps the previous key or URL for any value passed as null, then downloads the
     * image from captchaUrl.
     */
    internal fun handleCaptchaResult(result: Result, captchaKey: String?, captchaUrl: String?) {
        if (result.isSuccessful) {
            captchaKey?.let {
                this.captchaKey = it
            }
            captchaUrl?.let {
                this.captchaUrl = it
            }
            requestCaptcha()
        } else {
            binding?.emailDotImage?.setImageResource(ResourceIds.captchaPlaceholder)
            setProgressVisibility(View.GONE, true)
            // Code 10001 is passed through unchanged. Any other code is rewrapped with the server
            // domain and the captcha failure message, keeping the original code.
            val failedResult =
                if (result.errorCode != 10001) {
                    Result("com.fenvozo.server", result.errorCode, StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_49701"))
                } else {
                    result
                }
            OperationUI.handleResult(this, failedResult) {}
        }
    }

    @Suppress("SameParameterValue")
    private fun addLogEvent2(eventName: String, provider: Provider? = null, result: Result? = null, tid: String? = null) {
        Logger.v("addLogEvent($eventName)")
        context?.let {
            val bundle = JSONObject()
            provider?.let {
                bundle.putIgnoreException("join_method", it.providerCode)
            }
            result?.let {
                bundle.putIgnoreException("captcha_reason", it.toJSONObject())
            }
            tid?.let {
                bundle.putIgnoreException("transaction_id", it)
            }

            Log.add(it, LogEvent(eventName, null, null, null, bundle, null, false))
        }
    }

    /**
     * True when the fragment is detached or its state is saved. EmailLoginCallback then drops the
     * result, because UI changes or a back-stack pop would be unsafe.
     */
    fun isNotAttached(): Boolean {
        return !isAdded || isStateSaved
    }

    private fun updateSubmitButton() {
        // With no captcha the captcha flag must also be false; with a captcha its input must be
        // non-empty. For example, shown=true and valid=false gives xor true, so the button is
        // disabled.
        val isSubmitEnabled = emailValid && passwordValid && !(captchaShown xor captchaValid)
        binding?.emailRegisterButton?.isEnabled = isSubmitEnabled
    }

    private fun onConfirmCloseClick(view: View) {
        logEvent("click.settings.connect.email.confirm.close")
        closeFragment()
        // The close button reports EmailUI.cancelResult, while the cancel button and execute
        // report Result.canceledResult, so callers can tell them apart.
        resultCallback?.invoke(EmailUI.cancelResult, emptyMap())
    }

    private fun onSignupClick(view: View) {
        logEvent("click.settings.connect.email.signup")

        // Marks the provider with isLink=Y only in link mode, which adds the pair to its existing
        // map.
        val provider = com.fenvozo.auth.ui.email.EmailProvider().apply {
            if (isLink) {
                map = map + ("isLink" to "Y")
            }
        }

        // The spinner is hidden again by EmailRegisterCallback once terms agreement finishes.
        setProgressVisibility(View.VISIBLE, true)
        TermsOfServiceUI.agreeForRegister(this, provider, EmailRegisterCallback(this))
    }

    private fun onConfirmClick(view: View) {
        logEvent("click.settings.connect.email.confirm")
        setProgressVisibility(View.VISIBLE, true)

        // Example: in link mode with a visible captcha, the map becomes {regist_flag=1,
        // header={Captcha-Key=<key>, Captcha-Value=<typed text>}}.
        val portraitOnly = mutableMapOf<String, Any>("regist_flag" to if (isLink) "1" else "0")
        // The captcha headers are added only while the captcha panel is actually on screen.
        val isCaptchaShown = binding?.rootLayout != null && binding?.rootLayout?.isShown == true
        if (isCaptchaShown) {
            val captchaValue = binding?.emailEdit?.text
            portraitOnly.putAll(mapOf("header" to mapOf("Captcha-Key" to captchaKey, "Captcha-Value" to captchaValue.toString())))
        }

        val password = binding?.emailPasswordEdit?.text.toString()
        val userId = binding?.emailHintEdit?.text

        Email.loginForGame(attachedContext, password, userId.toString(), portraitOnly, EmailLoginCallback(this))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detaching and re-attaching runs onCreateView and onViewCreated again, which inflates a
        // layout suited to the new orientation and replays the saved field state.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        // Re-attach so the layout is rebuilt for the new configuration.
        val layoutFragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        layoutFragmentTransaction.detach(this)
        layoutFragmentTransaction.attach(this)
        layoutFragmentTransaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes false so replaying the saved progress state does not overwrite it.
        setProgressVisibility(progressVisibility, false)
        // With one or no back-stack entries there is nothing behind this screen, so the cancel
        // button is hidden but still keeps its space.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.stoveAppButton?.visibility = View.INVISIBLE
        }
        binding?.stoveAppButton?.setOnClickListener { onConfirmCancelClick(it) }
        binding?.guestLoginButton?.setOnClickListener { onConfirmCloseClick(it) }
        binding?.dotsText?.setOnClickListener { onSignupClick(it) }
        binding?.registerText?.setOnClickListener { onFindPasswordClick(it) }
        binding?.emailPasswordEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The flag set here comes from emailPasswordEdit, and the one below from
                // emailHintEdit. Whitespace-only input counts as empty.
                emailValid = s?.toString()?.trim()?.isNotEmpty() ?: false
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding?.emailHintEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passwordValid = s?.toString()?.trim()?.isNotEmpty() ?: false
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding?.emailRegisterButton?.let {
            it.setOnClickListener { view ->
                onConfirmClick(view)
            }
        }
        binding?.emailEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                captchaValid = s?.toString()?.trim()?.isNotEmpty() ?: false
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding?.loginDescriptionText?.let {
            // Shows the spinner, clears the typed answer so the submit check fails until a new one
            // is typed, and asks Captcha for a new image.
            val onClickCaptchaRefresh = {
                setProgressVisibility(View.VISIBLE, true)
                binding?.emailEdit?.setText("")
                Captcha.reload(attachedContext, AuthFragmentResultCallback(this))
                logEvent("click.settings.connect.email.captcha.refresh")
            }
            val text = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_refresh_message")
            val boldText = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_refresh")
            val spannableString = SpannableString(text)
            // Only the first match of the refresh word is underlined and made clickable; if it is
            // absent, the message shows as plain text with no tap target.
            val startIndex = spannableString.indexOf(boldText)
            if (startIndex != -1) {
                val endIndex = startIndex + boldText.length
                spannableString.setSpan(UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(CallbackClickableSpan(onClickCaptchaRefresh), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            it.text = spannableString
        }
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        binding?.loginDescriptionText?.movementMethod = LinkMovementMethod.getInstance()

        // Restores the captcha panel and image after a rebuild, since the fresh layout starts with
        // its default visibility.
        if (captchaShown) {
            binding?.rootLayout?.visibility = View.VISIBLE
            captchaBitmap?.let {
                binding?.emailDotImage?.setImageBitmap(it)
            }
        }

        if (!hasViewed) {
            hasViewed = true
            logEvent("view.settings.connect.email")
        }
    }

    /**
     * Pass saveState=false only to show a state without remembering it, as onViewCreated does on
     * replay.
     */
    fun setProgressVisibility(progressVisibility: Int, saveState: Boolean = true) {
        if (saveState) {
            this.progressVisibility = progressVisibility
        }
        binding?.progressInclude?.root?.visibility = progressVisibility
    }

    private fun onConfirmCancelClick(view: View) {
        logEvent("click.settings.connect.email.confirm.cancel")
        closeFragment()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    private fun onFindPasswordClick(view: View) {
        // The transaction ID ties the click log to the web view opened for it.
        val tid = UUID.randomUUID().toString()
        addLogEvent2("click.settings.connect.email.find.pw", tid = tid)
        val url = Constants.get("find_password_url", "")
        // The find-password URL falls back to the given default when the constant is missing.
        // Cancelling the web view logs the screen view again, as on return.
        AuthUI.showWebViewFragmentFor(this, tid, url) { result ->
            if (result.isCanceled) {
                logEvent("view.settings.connect.email")
            }
        }
    }

    /**
     * Handles terms agreement for sign-up. On success, birth and nation are forwarded only when
     * non-empty, and link mode decides which registration call runs.
     */
    private class EmailRegisterCallback(private val fragment: EmailConnectFragment) : (Result, List<TermsOfServiceData>) -> Unit {
        override fun invoke(result: Result, userInfo: List<TermsOfServiceData>) {
            fragment.setProgressVisibility(View.GONE)
            if (result.isSuccessful) {
                val birth = result.userInfo?.get("birth") ?: ""
                val nation = result.userInfo?.get("nation") ?: ""
                val map = mutableMapOf<String, String>().apply {
                    if (birth.isNotEmpty()) {
                        this["birth"] = birth
                    }
                    if (nation.isNotEmpty()) {
                        this["nation"] = nation
                    }
                }
                if (fragment.isLink) {
                    EmailUI.registerForLink(fragment, userInfo, map, RegisterResultHandler(fragment))
                } else {
                    EmailUI.register(fragment, userInfo, map, EmailConnectResultHandler(fragment))
                }
                return
            }
            // EmailUI.cancelResult ends the whole screen. Any other cancel only returns to this
            // screen and re-logs its view. Other failures go to OperationUI.
            if (result == EmailUI.cancelResult) {
                fragment.closeFragment()
                fragment.resultCallback?.invoke(EmailUI.cancelResult, emptyMap())
            } else if (result.isCanceled) {
                fragment.logEvent("view.settings.connect.email")
            } else {
                OperationUI.handleResult(fragment, result) {}
            }
        }
    }

    /**
     * Handles the login response. It always hides the spinner first, even when the fragment is no
     * longer attached.
     */
    private class EmailLoginCallback(private val fragment: EmailConnectFragment) : (Result, Map<String, String>) -> Unit {
        override fun invoke(result: Result, applyTOSIDPair: Map<String, String>) {
            fragment.setProgressVisibility(View.GONE)
            if (fragment.isNotAttached()) {
                Logger.w("isFragmentNotAdded")
                return
            }

            if (result.isSuccessful) {
                fragment.closeFragment()
                fragment.resultCallback?.invoke(Result.successResult, applyTOSIDPair)
            } else if (result.errorCode == 45006) {
                if (fragment.isLink) {
                    fragment.closeFragment()
                    val userId = fragment.binding?.emailPasswordEdit?.text
                    val password = fragment.binding?.emailHintEdit?.text
                    fragment.resultCallback?.invoke(Result.successResult, mapOf("user_id" to userId.toString(), "password" to password.toString()))
                } else {
                    fragment.setProgressVisibility(View.VISIBLE)
                    TermsOfServiceUI.agreeForRegisterGame(fragment, com.fenvozo.auth.ui.email.EmailProvider(), EmailGameRegisterHandler(fragment))
                }
            } else if (result.errorCode == 49700 || result.errorCode == 43002) {
                if (result.errorCode == 43002) {
                    OperationUI.handleResult(fragment, result) { }
                }
                // Must be set before any later rebuild so onViewCreated re-shows the panel and
                // updateSubmitButton starts requiring an answer.
                fragment.captchaShown = true
                fragment.binding?.rootLayout?.visibility = View.VISIBLE
                fragment.setProgressVisibility(View.VISIBLE, true)
                fragment.binding?.emailEdit?.setText("")
                Captcha.fetch(fragment.attachedContext, ResultLogHandler(fragment))
                val text = if (result.errorCode == 43002) {
                    StringResourceHelper.getLocalizedString(
                        fragment.attachedContext,
                        "stove_auth_ui_captcha_multiple_password_fail_description"
                    )
                } else {
                    StringResourceHelper.getLocalizedString(
                        fragment.attachedContext,
                        "stove_auth_ui_captcha_security_description"
                    )
                }
                fragment.binding?.captchaHintText?.text = text
                fragment.addLogEvent2("view.settings.connect.email.captcha", com.fenvozo.auth.ui.email.EmailProvider(), result)
            } else {
                OperationUI.handleResult(fragment, result) {}
            }
        }
    }

    /**
     * ActionCallback entry point. It behaves like the cancel button, including its log event and
     * the Result.canceledResult report.
     */
    override fun execute() {
        logEvent("click.settings.connect.email.confirm.cancel")
        closeFragment()
        resultCallback?.invoke(Result.canceledResult, emptyMap())
    }

    @Suppress("SameParameterValue")
    fun logEvent(eventName: String) {
        Logger.v("addLogEvent($eventName)")
        context?.let {
            Log.add(it, LogEvent(eventName, null, null, null, null, null, false))
        }
    }

    /**
     * Width and height 0 ask Volley not to downscale, and RGB_565 halves memory per pixel compared
     * with ARGB_8888. Retry timeouts grow 7000 ms, 21000 ms, 63000 ms: two retries, each adding
     * twice the current timeout.
     */
    private fun requestCaptcha() {
        val listener: Response.Listener<Bitmap> = Response.Listener { bitmap: Bitmap -> onCaptchaLoaded(bitmap) }
        val errorListener: Response.ErrorListener = Response.ErrorListener { volleyError: VolleyError -> onCaptchaError(volleyError) }
        val request: Request<Bitmap> = ImageRequest(captchaUrl, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, errorListener).apply {
            setRetryPolicy(DefaultRetryPolicy(7000, 2, 2f))
        }
        // The response is delivered to onCaptchaLoaded or onCaptchaError. The request is not tied
        // to the view, so those handlers use safe calls on binding.
        Network.getRequestQueue().add(request)
    }

    /**
     * popBackStack after the state is saved would throw IllegalStateException, so the pop is
     * skipped then, while callers still invoke resultCallback.
     */
    fun closeFragment() {
        val supportFragmentManager = requireActivity().supportFragmentManager
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    /**
     * The binding is stored in a field so listeners and callbacks can reach the current views
     * after each re-attach.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }
}
