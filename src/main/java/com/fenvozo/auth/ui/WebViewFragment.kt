/*
 * Hosts a web page inside a fragment. The main WebView loads url with headers. Child windows are
 * kept on webViewStack inside webContainer, and the toolbar buttons navigate, reload or close
 * whichever view is on top. Link handling sends intent, stovewebs and non-network schemes to
 * external activities, while http(s) links load inline. A pending file chooser's ValueCallback is
 * completed once by onFileChooserResult. Closing requests a back-stack pop and reports a canceled
 * result to resultCallback.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.fenvozo.auth.ui.binding.WebViewLayoutBinding
import com.fenvozo.auth.ui.email.JavaScriptInterface
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import java.net.URISyntaxException
import java.util.Stack

class WebViewFragment : Fragment(), ActionCallback {
    /**
     * Set in onAttach; because it is lateinit, reading it before attachment throws.
     */
    lateinit var attachedContext: Context
    /**
     * Null until onCreateView; webView and webContainer read through it, so they are null then
     * too.
     */
    var binding: WebViewLayoutBinding? = null
    var resultCallback: ((Result) -> Unit)? = null
    /**
     * The pending file chooser callback. It is cleared before delivery, so each request is
     * answered at most once.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    var pageTitle = ""
    var url: String = ""
    var headers: Map<String, String> = mapOf()
    /**
     * Child WebViews layered over the main one. The top of the stack is the view that buttons and
     * lifecycle calls act on.
     */
    val webViewStack: Stack<WebView> = Stack()

    /**
     * Registered as a field initializer, so registration happens before the fragment starts, as
     * the Activity Result API requires.
     */
    val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onFileChooserResult(it)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    @Suppress("DEPRECATION")
    fun shouldOverrideUrlLoading(uri: Uri): Boolean {
        Logger.d("handleShouldOverrideUrlLoading url($uri)")
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (uri.scheme) {
            "intent" -> {
                // Intent URIs are parsed and given the browsable category, with their component
                // and selector cleared, then started if something can handle them. A malformed URI
                // is logged but still counts as handled.
                return try {
                    val context = attachedContext
                    if (Constants.get("enable_action_view", true)) {
                        val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        Utils.startActivityIfPossible(context, intent)
                    }
                    true
                } catch (e: URISyntaxException) {
                    Logger.d(e.toString())
                    true
                }
            }
            "stovewebs" -> {
                val context = attachedContext
                if (Constants.get("enable_action_view", true)) {
                    // Rewritten to https and opened externally, not in this WebView.
                    val intent = Intent(Intent.ACTION_VIEW, uri.buildUpon().scheme("https").build())
                    Utils.startActivityIfPossible(context, intent)
                }
                return true
            }
        }

        // http and https links load inside the WebView itself.
        if (URLUtil.isNetworkUrl(uri.toString())) {
            return false
        }
        val context = attachedContext
        // Any other scheme goes to an external viewer. With the constant disabled, the link is
        // still consumed and nothing opens.
        if (Constants.get("enable_action_view", true)) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            Utils.startActivityIfPossible(context, intent)
            return true
        }

        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WebViewLayoutBinding.inflate(inflater, container, false)
        return requireNotNull(binding?.root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts fresh each time the view is built, including after onConfigurationChanged
        // detaches and reattaches the fragment.
        webViewStack.clear()

        // Remove any remaining sub-views from the web container
        webContainer?.removeAllViews()
        webContainer?.visibility = View.GONE

        // Multiple-window support and automatic window opening are enabled so pages can request
        // new windows.
        webView?.settings?.let {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.setSupportMultipleWindows(true)
        }
        // Exposes the bridge to page scripts under the name _StoveJSBridge. Its messages go to
        // WebViewMessageHandler along with this fragment and the main WebView.
        webView?.addJavascriptInterface(
            JavaScriptInterface(requireActivity(), WebViewMessageHandler(this, webView)),
            "_StoveJSBridge"
        )
        webView?.webChromeClient = WebViewChromeClient(this)
        webView?.webViewClient = AuthWebViewClient2(this)
        Logger.d("url($url) headers($headers)")
        // Shows the progress include before loading starts.
        setBindingVisibility(View.VISIBLE)
        webView?.loadUrl(url, headers)

        binding?.secondaryButton?.setOnClickListener(::onCloseButtonClick)
        binding?.tertiaryButton?.setOnClickListener(::onReloadButtonClick)
        binding?.primaryButton?.setOnClickListener(::onBackButtonClick)
        binding?.backButton?.setOnClickListener(::onForwardButtonClick)
    }

    override fun onPause() {
        super.onPause()
        // Only the topmost view is paused. pauseTimers is global to all WebViews in the process,
        // so stacked views stop their timers too.
        getCurrentWebView()?.run {
            onPause()
            pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        getCurrentWebView()?.run {
            onResume()
            resumeTimers()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Destroys every child window first, then the main view. resumeTimers undoes the global
        // pause from onPause, since that state is shared by all WebViews.
        while (webViewStack.isEmpty().not()) {
            popWebView()
        }
        webView?.run {
            resumeTimers()
            destroy()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        // Detaching and reattaching rebuilds the view. onDestroyView tears the WebViews down and
        // onViewCreated reloads url from the start, so page state is lost.
        val t = requireActivity().supportFragmentManager.beginTransaction()
        t.detach(this)
        t.attach(this)
        t.commit()
    }

    fun onBackButtonClick(view: View) {
        val webView = getCurrentWebView()
        // Back first walks the current view's history and closes the topmost child window only
        // when there is none. On the main view with no history, nothing happens.
        when {
            webView?.canGoBack() == true -> webView.goBack()
            webViewStack.isEmpty().not() -> popWebView()
        }
    }

    fun onForwardButtonClick(view: View) {
        val webView = getCurrentWebView()
        if (webView?.canGoForward() == true) {
            webView.goForward()
        }
    }

    fun onCloseButtonClick(view: View) {
        // The pop is requested before the canceled result is reported.
        closeFragment()
        resultCallback?.invoke(Result.canceledResult)
    }

    fun onReloadButtonClick(view: View) {
        getCurrentWebView()?.reload()
    }

    private fun onFileChooserResult(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data
        Logger.d("onActivityResult result($result) resultCode($resultCode) data($data)")

        // Runs only when a chooser is pending. The field is cleared first, so a repeated result
        // cannot reach the same callback twice.
        fileChooserCallback?.let {
            fileChooserCallback = null

            if (result.resultCode != Activity.RESULT_OK) {
                // A canceled pick must still answer with null, because the WebView waits for a
                // value before another chooser can open.
                it.onReceiveValue(null)
            } else {
                // Multiple selections arrive as ClipData and are collected in order, so three
                // chosen images give a three-element array. A single pick falls back to
                // parseResult on the intent.
                val clipData = data?.clipData
                val results: Array<Uri>? = if (clipData != null) {
                    val uris = ArrayList<Uri>()
                    for (index in 0 until clipData.itemCount) {
                        val uri: Uri = clipData.getItemAt(index).uri
                        uris.add(uri)
                    }
                    uris.toTypedArray()
                } else {
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                }
                it.onReceiveValue(results)
            }
        }
    }

    /**
     * Behaves like the close button: it requests the pop and reports a canceled result.
     */
    override fun execute() {
        closeFragment()
        resultCallback?.invoke(Result.canceledResult)
    }

    fun setBindingVisibility(visibility: Int) {
        val binding = binding?.progressInclude
        binding?.root?.visibility = visibility
    }

    fun getCurrentWebView(): WebView? {
        // Returns the topmost child window if there is one, otherwise the main view.
        return if (webViewStack.isEmpty().not()) webViewStack.peek() else webView
    }

    fun popWebView() {
        // Throws on an empty stack, so both callers check isEmpty first.
        val webView = webViewStack.pop()
        webView.visibility = View.GONE
        webContainer?.removeView(webView)
        webView.destroy()
        // The container is hidden once no child windows remain.
        if (webViewStack.isEmpty()) {
            webContainer?.visibility = View.GONE
        }
    }

    fun closeFragment() {
        val fm = requireActivity().supportFragmentManager
        // Popping after state is saved would throw, so the pop is skipped then, while callers
        // still report canceled.
        if (fm.isStateSaved.not()) {
            fm.popBackStack()
        }
    }

    /**
     * Both views are null whenever the binding is null.
     */
    val webView: WebView?
        get() = binding?.webView

    val webContainer: FrameLayout?
        get() = binding?.webContainer
}
