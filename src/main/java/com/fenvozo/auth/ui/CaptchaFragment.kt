/*
 * The fragment inflates AuthFormBinding in onCreateView, so binding is null before then, and every
 * view access goes through ?. errorResult and imageUrl are read only in onViewCreated, so the host
 * must set them before the view is created. The key set through setCallbackTag comes back with the
 * typed answer on confirm. Confirm and cancel each log an event, pop the fragment, then call
 * resultCallback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.android.volley.toolbox.ImageRequest
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.ui.binding.AuthFormBinding
import com.fenvozo.base.network.Network
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

/**
 * Plain (GUID off) captcha prompt, the twin of CaptchaFragment2: it shows the captcha image and
 * reports cancel, or success with the captcha key and the typed answer, through resultCallback.
 * The register button reloads the captcha.
 */
internal class CaptchaFragment : Fragment(), ActionCallback {
    lateinit var attachedContext: Context
    var binding: AuthFormBinding? = null
    var resultCallback: ((Result, String?, String?) -> Unit)? = null
    var joinMethod: String? = null
    var errorResult: Result? = null
    private var imageUrl = ""
    private var callbackTag = ""
    /**
     * Survives view recreation because onViewCreated reapplies it to the progress overlay. Only
     * setContentVisibility with save = true changes it, and it starts as GONE.
     */
    private var contentVisibility = View.GONE

    fun setImageUrl(url: String) {
        imageUrl = url
    }

    fun setCallbackTag(key: String) {
        callbackTag = key
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AuthFormBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentVisibility(contentVisibility, false)
        // Error code 43002 picks the repeated-password-failure text. Any other code, or a null
        // errorResult, picks the general security text.
        val messageKey = if (errorResult?.errorCode == 43002) {
            "stove_auth_ui_captcha_multiple_password_fail_description"
        } else {
            "stove_auth_ui_captcha_security_description"
        }
        binding?.descriptionText?.text = StringResourceHelper.getLocalizedString(attachedContext, messageKey)
        binding?.titleText?.setOnClickListener { execute() }
        binding?.registerButton?.setOnClickListener {
            logEvent("click.captcha.refresh")
            binding?.captchaInput?.setText("")
            // Saving VISIBLE keeps the overlay shown on a recreated view until
            // setContentVisibility saves another value.
            setContentVisibility(View.VISIBLE, true)
            Captcha.reload(attachedContext, CaptchaRetryHandler(this))
        }
        binding?.confirmButton?.setOnClickListener {
            logEvent("click.captcha.confirm")
            dismissFragment()
            resultCallback?.invoke(Result.successResult, callbackTag, binding?.captchaInput?.text.toString())
        }
        loadCaptchaImage()
        logEvent("view.captcha")
    }

    /**
     * The cancel path, also reached by clicking titleText, reports canceledResult with a null key
     * and a null answer.
     */
    override fun execute() {
        logEvent("click.captcha.close")
        dismissFragment()
        resultCallback?.invoke(Result.canceledResult, null, null)
    }

    fun loadCaptchaImage() {
        // Width and height 0 leave the image at its decoded size. On a load error the errorIcon
        // resource is shown in the same view.
        val request = ImageRequest(imageUrl, { bitmap: Bitmap -> binding?.closeIcon?.setImageBitmap(bitmap) },
            0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565) {
            binding?.closeIcon?.setImageResource(ResourceIds.errorIcon)
        }
        Network.getRequestQueue().add(request)
    }

    fun setContentVisibility(visibility: Int, save: Boolean) {
        if (save) contentVisibility = visibility
        binding?.progressBinding?.root?.visibility = visibility
    }

    /**
     * True when the fragment is detached or its state has already been saved.
     */
    fun isUnavailable(): Boolean = !isAdded || isStateSaved

    fun dismissFragment() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Popping after state is saved would throw IllegalStateException, so in that case the pop
        // is skipped and the fragment stays.
        if (!fragmentManager.isStateSaved) fragmentManager.popBackStack()
    }

    fun logEvent(name: String) {
        // Without a context nothing is logged. join_method is added only when joinMethod is
        // non-null.
        val context = context ?: return
        val parameters = JSONObject().apply { joinMethod?.let { put("join_method", it) } }
        Log.add(context, LogEvent(name, parameters = parameters))
    }
}
