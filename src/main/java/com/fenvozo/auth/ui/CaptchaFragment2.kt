/*
 * Shows a captcha form. It loads the captcha image from imageUrl through the shared Volley queue,
 * enables the confirm button once the input holds non-blank text, and lets the user reload the
 * captcha by tapping an underlined phrase. The close button, execute(), confirm, and a
 * no-connection image error each log a click event, pop the back stack, and then report to
 * resultCallback: canceled with nulls, or success with key and the typed text. imageUrl,
 * lastResult, joinMethod and key are read once the view exists, so they are expected to be set
 * before then. layoutVisibility is kept so that a view recreated by detach/attach restores the
 * refresh layout.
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
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.ui.binding.LoginFormBinding
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.Network
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONException
import org.json.JSONObject

internal class CaptchaFragment2 : Fragment(), ActionCallback {
    lateinit var attachedContext: Context
    var resultCallback: ((Result, String?, String?) -> Unit)? = null
    /**
     * True only while the trimmed input is non-empty; it mirrors the enabled state of the confirm
     * button.
     */
    private var hasCaptchaInput: Boolean = false
    lateinit var binding: LoginFormBinding
    var joinMethod: String? = null
    var lastResult: Result? = null
    /**
     * Keeps view.captcha to one event per fragment instance, even when a configuration change
     * recreates the view.
     */
    private var viewLogged: Boolean = false
    /**
     * Last visibility stored with updateVisibility=true, starting as GONE; onViewCreated reapplies
     * it to the new view.
     */
    private var layoutVisibility: Int = View.GONE
    var key: String = ""
    var imageUrl: String = ""

    /**
     * Shows the placeholder, maps the Volley error to a numeric code, and passes a server Result
     * with a localized message to OperationUI; only code 10001 runs the follow-up that closes the
     * captcha as canceled.
     */
    private fun onImageError(error: VolleyError) {
        binding.logoImage?.setImageResource(R.drawable.stove_auth_ui_placeholder_image)

        // NoConnectionError gives 10001, TimeoutError 10002, and unlisted error types 10003;
        // client, server and auth failures start from the HTTP status.
        val errorCode = when (error) {
            is com.android.volley.NoConnectionError -> 10001
            is com.android.volley.TimeoutError -> 10002
            is com.android.volley.ClientError,
            is com.android.volley.ServerError,
            is com.android.volley.AuthFailureError -> {
                val response = error.networkResponse
                var code = response.statusCode
                // For 401, 403 and 500 with a non-empty body, the body's JSON "code" replaces the
                // status; for example, a 403 body of {"code": 7} yields 7, while a 404 stays 404.
                if (code == 401 || code == 403 || code == 500) {
                    val data = response.data
                    if (data.isNotEmpty()) {
                        // Preset so that a JSON body without an integer "code" also ends as -1,
                        // since getInt throws JSONException when the field is missing.
                        code = -1
                        try {
                            code = JSONObject(String(data)).getInt("code")
                        } catch (e: JSONException) {
                            // a body that is not JSON leaves the code at -1
                        }
                    }
                }
                code
            }

            else -> 10003
        }

        val errorMessage = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_49701")
        val result = Result("com.fenvozo.server", errorCode, errorMessage)
        OperationUI.handleResult(this, result) {
            when (result.errorCode) {
                10001 -> {
                    logEvent("click.captcha.close")
                    dismissFragment()
                    resultCallback?.invoke(Result.canceledResult, null, null)
                }
            }
        }
    }

    /**
     * Reapplies orientation strings, then detaches and reattaches the fragment, which destroys and
     * recreates its view so onViewCreated rebuilds the layout for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            detach(this@CaptchaFragment2)
            attach(this@CaptchaFragment2)
            commit()
        }
    }

    /**
     * True when the fragment is not added or its state is already saved, the cases in which
     * committing a transaction would throw.
     */
    fun isInvalidState(): Boolean {
        return !isAdded || isStateSaved
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for string lookups and image-error messages; being lateinit, it is unset until the
        // first attach.
        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginFormBinding.inflate(inflater, container, false).apply {
            setLoading(false)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the stored visibility without overwriting it, so the refresh state survives view
        // recreation.
        setLayoutVisibility(layoutVisibility, false)

        var message = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_security_description")
        // A last result with error code 43002 swaps in the multiple-password-fail description.
        if (lastResult?.errorCode == 43002) {
            message = StringResourceHelper.getLocalizedString(
                attachedContext,
                "stove_auth_ui_captcha_multiple_password_fail_description"
            )
        }
        binding.messageText?.text = message

        binding.primaryButton?.setOnClickListener(::onCloseClick)

        binding.inputField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                hasCaptchaInput = s != null && s.toString().trim().isNotEmpty()
                binding.secondaryButton?.isEnabled = hasCaptchaInput
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The image request is only sent when the layout has a logo image view to receive the
        // bitmap.
        if (binding.logoImage != null) {
            loadCaptchaImage()
        }

        binding.subtitleText?.let { textView ->
            val fullText =
                StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_refresh_message")
            val clickablePart = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_captcha_refresh")

            SpannableString(fullText).apply {
                val startIndex = indexOf(clickablePart)
                // If the clickable phrase is not found in the full message, the text is shown
                // plain, with no underline and no tap action.
                if (startIndex != -1) {
                    setSpan(
                        UnderlineSpan(),
                        startIndex,
                        startIndex + clickablePart.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // A tap logs the refresh, clears the input, shows and stores the included
                    // layout, and asks Captcha.reload for a new captcha, reporting to a
                    // CaptchaResultHandler bound to this fragment.
                    setSpan(
                        CallbackClickableSpan {
                            logEvent("click.captcha.refresh")
                            binding.inputField?.setText("")
                            setLayoutVisibility(View.VISIBLE, true)
                            Captcha.reload(attachedContext, CaptchaResultHandler(this@CaptchaFragment2))
                        },
                        startIndex,
                        startIndex + clickablePart.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }.also(textView::setText)
        }

        // Without LinkMovementMethod, the clickable span would not receive taps.
        binding.subtitleText?.movementMethod = LinkMovementMethod.getInstance()
        binding.secondaryButton?.setOnClickListener(::onConfirmClick)

        if (!viewLogged) {
            viewLogged = true
            logEvent("view.captcha")
        }
    }

    private fun onImageLoaded(bitmap: Bitmap?) {
        binding.logoImage?.setImageBitmap(bitmap)
    }

    private fun onCloseClick(view: View) {
        logEvent("click.captcha.close")
        dismissFragment()
        resultCallback?.invoke(Result.canceledResult, null, null)
    }

    /**
     * The input text is sent untrimmed, although the button is only enabled for non-blank input.
     */
    private fun onConfirmClick(view: View) {
        logEvent("click.captcha.confirm")
        dismissFragment()
        resultCallback?.invoke(Result.successResult, key, binding.inputField?.text.toString())
    }

    /**
     * ActionCallback entry point that behaves exactly like the close button.
     */
    override fun execute() {
        logEvent("click.captcha.close")
        dismissFragment()
        resultCallback?.invoke(Result.canceledResult, null, null)
    }

    /**
     * With updateVisibility false, the value only reaches the current included layout; with true,
     * it is also stored for later views.
     */
    fun setLayoutVisibility(visibility: Int, updateVisibility: Boolean) {
        if (updateVisibility) layoutVisibility = visibility
        binding.includedBinding?.root?.visibility = visibility
    }

    /**
     * Nothing is recorded without a context. The refresh event carries no parameters; other events
     * attach join_method and the last result as captcha_reason when present.
     */
    fun logEvent(eventName: String) {
        Logger.v("addLogEvent($eventName)")
        val context = context ?: return
        val event = when (eventName) {
            "click.captcha.refresh" -> LogEvent(eventName)
            else -> LogEvent(
                eventName,
                parameters = JSONObject().apply {
                    joinMethod?.let { putIgnoreException("join_method", it) }
                    lastResult?.let { putIgnoreException("captcha_reason", it.toJSONObject()) }
                })
        }
        Log.add(context, event)
    }

    fun loadCaptchaImage() {
        // Max width and height of 0 leave the bitmap unscaled, and RGB_565 decodes without alpha;
        // success and error go to onImageLoaded and onImageError.
        val request = ImageRequest(
            imageUrl,
            ::onImageLoaded,
            0,
            0,
            ImageView.ScaleType.CENTER_INSIDE,
            Bitmap.Config.RGB_565,
            { error -> onImageError(error) }
        )
        Network.getRequestQueue().add(request)
    }

    /**
     * When the manager's state is saved, the pop is skipped, but the callers still invoke
     * resultCallback afterward.
     */
    fun dismissFragment() {
        requireActivity().supportFragmentManager.run {
            if (isStateSaved) return
            popBackStack()
        }
    }
}
