/*
 * Shows a terms-of-service page in a WebView and reports how the user leaves it. Callers set url,
 * joinMethod and resultCallback before the view is created, and onViewCreated loads url. The
 * fragment passes itself to JsBridgeHandler, ExternalLinkChromeClient and AuthWebViewClient, and
 * offers handleShouldOverrideUrlLoading, setViewVisibility, popBackStack and addLogEvent as public
 * methods. Every exit path in this class (execute, the cancel button and the close button) logs an
 * event, pops the back stack and then calls resultCallback with a Result and an empty list.
 */
package com.fenvozo.auth.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.binding.TermsBaseBinding
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.email.JavaScriptInterface
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONArray
import org.json.JSONObject
import java.net.URISyntaxException

class TermsOfServiceFragment : Fragment(), ActionCallback {
    /**
     * Assigned in onAttach, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context
    var binding: TermsBaseBinding? = null
    var resultCallback: ((Result, List<TermsOfServiceData>) -> Unit)? = null

    var joinMethod: String? = null // 가입방법
    /**
     * Loaded in onViewCreated when non-null, and also checked by getLoginType to choose the log
     * reason.
     */
    var url: String? = ""

    /**
     * Stores the progress overlay visibility so a rebuilt view can show it again. It starts as
     * GONE and changes only when setViewVisibility runs with internal = true.
     */
    private var viewVisibility: Int = View.GONE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TermsBaseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inputMethodManager = attachedContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        // Passing false applies the stored value to the new view without overwriting it.
        setViewVisibility(viewVisibility, false)

        // When this fragment is the only back-stack entry, or there is none, the cancel button is
        // made INVISIBLE, so it still keeps its space in the layout.
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1)
            binding?.closeButton?.visibility = View.INVISIBLE

        binding?.closeButton?.setOnClickListener(this::onCancelClick)
        binding?.agreeButton?.setOnClickListener(this::onCloseClick)

        binding?.termsWebView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
        }
        // The page's script reaches the bridge under this exact name, so renaming it breaks the
        // page-to-app calls.
        binding?.termsWebView?.addJavascriptInterface(
            JavaScriptInterface(
                requireActivity(),
                JsBridgeHandler(this, binding?.termsWebView)
            ), "_StoveJSBridge"
        )
        binding?.termsWebView?.webChromeClient = ExternalLinkChromeClient(this)
        binding?.termsWebView?.webViewClient = AuthWebViewClient(this)
        Logger.d("url($url)")
        // Stored as VISIBLE, so the progress overlay also comes back after a detach/attach rebuild
        // until something hides it.
        setViewVisibility(View.VISIBLE)
        url?.let { binding?.termsWebView?.loadUrl(it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // StringRes Update
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        // Detaching and then attaching recreates the view, so onCreateView and onViewCreated run
        // again with the updated resources and reload url.
        fragmentTransaction.detach(this).attach(this).commit()
    }

    /**
     * 웹 페이지에서 요청된 URL 로딩 처리
     */
    fun handleShouldOverrideUrlLoading(uri: Uri): Boolean {
        // Returning true means the URL was handled here and the WebView must not load it.
        // Returning false lets the WebView load it.
        Logger.d("handleShouldOverrideUrlLoading url($uri)")

        var intent: Intent
        when (uri.scheme) {
            "stovewebs" -> {
                // Only the scheme is replaced, so the custom-scheme link becomes an https link
                // with the same host, path and query, and it opens outside the WebView.
                val newUri = uri.buildUpon().scheme("https").build()
                // With enable_action_view off, the link is still consumed (true) but nothing is
                // opened.
                if (Constants.get("enable_action_view", true)) {
                    intent = Intent(Intent.ACTION_VIEW, newUri)
                    Utils.startActivityIfPossible(attachedContext, intent)
                }
                return true
            }
            "intent" -> {
                try {
                    if (Constants.get("enable_action_view", true)) {
                        // The parsed intent gets BROWSABLE added and its component and selector
                        // cleared, so it resolves only through browsable intent matching and never
                        // to an explicitly named component.
                        intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        Utils.startActivityIfPossible(attachedContext, intent)
                    }
                    return true

                } catch (e: URISyntaxException) {
                    // A malformed intent URI is logged and consumed, so the WebView never tries to
                    // load it.
                    Logger.d(e.toString())
                    return true
                }
            }
        }

        // http and https URLs stay in the WebView. Any other scheme, such as mailto: or tel:, goes
        // to the system as ACTION_VIEW.
        if (URLUtil.isNetworkUrl(uri.toString())) {
            return false

        } else {
            if (Constants.get("enable_action_view", true)) {
                intent = Intent(Intent.ACTION_VIEW, uri)
                Utils.startActivityIfPossible(attachedContext, intent)
            }
            return true
        }
    }

    override fun execute() {
        // Does the same as onCancelClick, logging, popping and reporting canceledResult, when
        // triggered through ActionCallback.
        url?.let { addLogEvent("click.terms.cancel", loginType = getLoginType(it)) }

        popBackStack()
        resultCallback?.invoke(Result.canceledResult, listOf())
    }

    /**
     * '동의안함' 뒤로 가기 버튼
     */
    private fun onCancelClick(v: View?) {
        url?.let { addLogEvent("click.terms.cancel", loginType = getLoginType(it)) }

        popBackStack()
        resultCallback?.invoke(Result.canceledResult, listOf())
    }

    private fun onCloseClick(v: View?) {
        url?.let { addLogEvent("click.terms.close", loginType = getLoginType(it)) }

        popBackStack()
        // The close button (agreeButton) reports EmailUI.cancelResult, not the Result.canceledResult used by the
        // cancel paths.
        resultCallback?.invoke(EmailUI.cancelResult, listOf())
    }

    private fun getLoginType(url: String): String {
        // For example, "...?type=join" gives "signup", and any url without that text gives
        // "signin".
        return if (url.contains("type=join")) "signup" else "signin"
    }

    /**
     * 프로그레스 표시 여부 설정
     */
    fun setViewVisibility(visibility: Int, internal: Boolean = true) {
        // Calls with internal = false change only the view and leave the remembered value
        // untouched.
        if (internal)
            viewVisibility = visibility

        binding?.progressInclude?.root?.visibility = visibility
    }

    fun popBackStack() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Popping after the state is saved would throw IllegalStateException, so the pop is
        // skipped. Callers still invoke resultCallback either way.
        if (!fragmentManager.isStateSaved) fragmentManager.popBackStack()
    }

    /**
     * 이벤트 로그 추가
     */
    fun addLogEvent(
        eventName: String,
        termsTypeIds: JSONArray? = null,
        termsTypeId: String? = null,
        loginType: String? = null
    ) {
        Logger.v("addLogEvent($eventName) termsTypeIds($termsTypeIds) termsTypeId($termsTypeId) reason($loginType)")

        val joinMethod = joinMethod ?: ""
        val parameter = JSONObject().apply {
            // A null or empty joinMethod is left out instead of being sent as an empty string.
            if (joinMethod.isNotEmpty()) putIgnoreException("join_method", joinMethod)
            termsTypeIds?.let { putIgnoreException("terms_type_ids", it) }
            termsTypeId?.let { putIgnoreException("terms_type_id", it) }
            loginType?.let { putIgnoreException("userinfo_reason", it) }
        }

        // An empty object is sent as null parameters. For example, with no joinMethod and only
        // loginType "signin", params is {"userinfo_reason":"signin"}.
        val params = if (parameter.length() > 0) parameter else null
        Logger.v("addLogEvent($eventName) params($params)")
        Log.add(attachedContext, LogEvent(eventName, parameters = params))
    }
}
