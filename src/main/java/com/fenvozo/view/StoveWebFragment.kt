/*
 * Shows a WebView inside either a full-screen or a partial layout chosen by displayConfig, and
 * either loads url with headers and cookies or restores webViewState. Page JavaScript reaches
 * native code through a bridge object that handles device queries, token refresh, product fetches
 * and purchases, and close requests. Custom URL schemes and non-web links are sent to other apps
 * instead of being loaded. Callers must set displayConfig, url, headers, cookies and
 * resultCallback before the view is created, because onCreateView and onViewCreated read them
 * once. Only one of the two bindings is non-null, and every view lookup falls back from the
 * partial binding to the full one.
 */
package com.fenvozo.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.iap.Product
import com.fenvozo.iap.PurchaseDetail
import com.fenvozo.view.binding.CloseButtonLayoutBinding
import com.fenvozo.view.binding.FullScreenBinding

import java.net.URISyntaxException

import org.json.JSONArray
import org.json.JSONObject

class StoveWebFragment() : Fragment() {
    lateinit var attachedContext: Context
    /**
     * Called by sendResultToPage with a confirmed flag and a string map; when it is null, close
     * and confirm events are dropped.
     */
    var resultCallback: ((Boolean, Map<String, String>) -> Unit)? = null
    /**
     * Set by onHomeClicked and consumed by the next onPageFinished, so only the page reached
     * through Home clears the history.
     */
    private var clearHistoryOnLoad = false
    /**
     * Holds the WebView's pending file-chooser reply between onShowFileChooser and the activity
     * result.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var partialBinding: CloseButtonLayoutBinding? = null
    private var fullBinding: FullScreenBinding? = null
    private var purchaseListener: ((Result, Product?, PurchaseDetail?) -> Unit)? = null
    var displayConfig: ViewConfiguration = ViewConfiguration()
    var url: String = ""
    var headers: Map<String, String> = mapOf()
    var cookies: Map<String, String> = mapOf()
    /**
     * An empty bundle means a fresh load of url; any content makes onViewCreated call restoreState
     * instead.
     */
    var webViewState: Bundle = Bundle()
    /**
     * The "purchase" action reads product JSON from this object, using the action's data string as
     * the key.
     */
    var productCache = JSONObject()
    internal var pendingCallbackId: String = ""

    /**
     * Registered as a field initializer so registration happens before the fragment is started,
     * which the Activity Result API requires.
     */
    private val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
        val data = result.data
        Logger.d("onActivityResult result(${result}) resultCode(${resultCode}) data(${data})")
        filePathCallback?.also {
            // The callback is cleared before it replies, so each chooser request is answered at
            // most once.
            filePathCallback = null
            if (result.resultCode == Activity.RESULT_OK) {
                val clipData = data?.clipData
                // Multi-select results arrive as clipData, and each item becomes one Uri; a single
                // pick has no clipData and is parsed by the platform helper.
                val uris = if (clipData != null) {
                    val clipUris: MutableList<Uri> = mutableListOf()
                    for (index in 0 until clipData.itemCount) {
                        val uri = clipData.getItemAt(index).uri
                        clipUris.add(uri)
                    }
                    clipUris.toTypedArray()
                }
                else {
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                }

                it.onReceiveValue(uris)
            }
            else {
                // A null reply on cancel lets the WebView treat the chooser as closed, so the page
                // can open it again.
                it.onReceiveValue(null)
            }
        }
    }

    private fun handleUrlOverride(url: Uri): Boolean {
        Logger.d("handleShouldOverrideUrlLoading url(${url})")
        when (url.scheme ?: "") {
            "stovewebs" -> {
                // The enable_action_view constant defaults to true. When it is false, the link is
                // still consumed but nothing is opened.
                if (Constants.get("enable_action_view", true)) {
                    val intent = Intent(Intent.ACTION_VIEW, url.buildUpon().scheme("https").build())
                    Utils.startActivityIfPossible(attachedContext, intent)
                }

                return true
            }
            "stovecommunitys" -> {
                ViewUI.showCommunityFragment(this, url.buildUpon().scheme("https").build().toString()) { isCancelled, data ->
                    // do nothing
                }

                return true
            }
            "intent" -> {
                try {
                    if (Constants.get("enable_action_view", true)) {
                        // Clearing the component and selector and adding BROWSABLE keeps a
                        // page-supplied intent from naming a specific activity, so it resolves
                        // only by action, data and category.
                        val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        Utils.startActivityIfPossible(attachedContext, intent)
                    }
                    return true
                } catch (e: URISyntaxException) {
                    Logger.d(e.toString())
                    // A malformed intent URI is still consumed, so the WebView does not try to
                    // load it.
                    return true
                }
            }
        }

        // http and https links return false and stay in the WebView. Other schemes, such as mailto
        // or tel, fall through to an ACTION_VIEW intent.
        if (URLUtil.isNetworkUrl(url.toString())) return false
        if (!Constants.get("enable_action_view", true)) return true

        val intent = Intent(Intent.ACTION_VIEW, url)
        Utils.startActivityIfPossible(attachedContext, intent)
        return true
    }

    private fun setLoadingVisibility(visibility: Int) {
        // The partial layout's loading view is used when present; otherwise the full layout's is
        // used.
        val targetView: View? = partialBinding?.loadingView ?: fullBinding?.loadingView
        targetView?.visibility = visibility
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = getWebView()
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true

        // The listener is attached only when an IAP object has been registered with ViewUI. It is
        // kept in a field so onDestroyView can detach it.
        ViewUI.getIap()?.let { iap ->
            val purchaseListener: (Result, Product?, PurchaseDetail?) -> Unit = { result, product, purchaseDetail ->
                var jsonObject = JSONObject()
                jsonObject.put("result", result.toJSONObject())
                product?.let {
                    jsonObject.put("product", it.toJSONObject())
                }
                purchaseDetail?.let {
                    jsonObject.put("purchaseDetail", it.toJSONObject())
                }

                if (result.isServerError || result.errorCode == 40002) {
                    val stringId = ViewResources.getString(attachedContext, "stove_view_purchase_error")
                    showErrorAlert(attachedContext, stringId)
                }

                ThreadHelper.runOnUiThread(JavascriptCallbackAction(this, jsonObject))
            }

            this.purchaseListener = purchaseListener
            iap.addListener(purchaseListener)
        }

        var sjsi = StoveJavaScriptInterface(attachedContext) { action, data, callbackId ->
            when (action) {
                "getDeviceInfo", "getVersion", "getValue", "getAllStoveValue", "getStoveValue" -> {
                    getWebView()?.also {
                        Logger.d("${data}")
                        if (data != null) {
                            // For these query actions, the data string is loaded as a URL; null
                            // data does nothing.
                            it.loadUrl(data)
                        }
                    }
                }
                "closeWebview", "closeCommunity", "sendingDataToClient" -> {
                    // A non-null payload is sent under "received_data" with isConfirmed false.
                    // Null payload sends an empty map.
                    val data = data?.let {
                        mapOf("received_data" to it)
                    } ?: emptyMap()
                    sendResultToPage(false, data)
                }
                "refreshToken" -> {
                    // Does nothing when Auth has no access token; otherwise the refresh result
                    // goes back to the page through callbackId.
                    Auth.getAccessToken()?.refresh(attachedContext, JsCallbackSender(callbackId, this))
                }
                "getProducts" -> {
                    // load products on Iap
                    if (ViewUI.getIap() == null) {
                        Logger.d("ViewUI.iap is null. Check ViewUI.setIAP() API")
                    }
                    // The data string is parsed as a JSON array before any IAP check, so it is
                    // parsed even when no IAP is registered.
                    val array = JSONArray(data)
                    ViewUI.getIap()?.fetchProducts(ProductsCallback(array, this, callbackId))
                }
                "purchase" -> {
                    // start purchase flow.
                    activity?.let {
                        // The callback id is stored before the purchase starts, so later purchase
                        // events can be tied to this request.
                        pendingCallbackId = callbackId!!
                        val product = Product.from(productCache.get(data!!).toString())
                        ViewUI.getIap()?.startPurchase(it, product!!, ShowRetryOnFailure(this, callbackId))
                    }
                }
                else -> {}
            }
        }

        // Pages reach the bridge through the JavaScript global named _StoveJSBridge.
        webView?.addJavascriptInterface(sjsi, "_StoveJSBridge")

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                val intent = fileChooserParams.createIntent()
                // The platform intent does not set multiple selection on its own, so
                // MODE_OPEN_MULTIPLE adds EXTRA_ALLOW_MULTIPLE.
                if (fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
                Logger.d("intent(${intent})")

                try {
                    this@StoveWebFragment.filePathCallback = filePathCallback
                    fileChooserLauncher.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    this@StoveWebFragment.filePathCallback = null
                    filePathCallback.onReceiveValue(null)
                }
                // Returning true tells the WebView this client owns filePathCallback and will
                // reply to it.
                return true
            }
        }

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                Logger.d("onPageFinished $url")
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false
                    view.clearHistory()
                }

                getReloadButton()?.isEnabled = true
                // Home and Back are enabled only while there is history behind the current page.
                // After Home has cleared the history, both are disabled.
                getHomeButton()?.isEnabled = view.canGoBack()
                getBackButton()?.isEnabled = view.canGoBack()
                getForwardButton()?.isEnabled = view.canGoForward()
                setLoadingVisibility(View.GONE)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.d("onPageStarted $url")
                setLoadingVisibility(View.VISIBLE)
                webView?.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)

                val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    "onReceivedError (${error?.errorCode})(${error?.description})"
                } else "onReceivedError"

                Logger.d(message)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The default WebViewClient implementation cancels the load, so pages with
                // certificate errors are only logged and not shown.
                super.onReceivedSslError(view, handler, error)
                Logger.d("onReceivedSslError error($error)")
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // API N and above call the request overload, and older versions call the string
                // overload. Each overload returns false on the other range, so a URL is never
                // handled twice.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    handleUrlOverride(request.url)
                } else false
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    handleUrlOverride(Uri.parse(url))
                } else false
            }
        }

        if (webViewState.isEmpty) {
            Logger.d("url($url) headers($headers) cookies($cookies)")
            setLoadingVisibility(View.VISIBLE)
            val urlString = url
            // Each cookie is set for the host of url before loading. For example, key sid with
            // value 1 becomes the cookie string "sid=1". If the URL has no host, the cookies are
            // skipped.
            if (cookies.isNotEmpty()) {
                val uri = Uri.parse(urlString)
                uri.host?.also {
                    val cookieManager = CookieManager.getInstance()
                    cookies.forEach { (key, value) ->
                        val cookie = "$key=$value"
                        cookieManager.setCookie(it, cookie)
                    }
                }
            }
            webView?.loadUrl(url, headers)
        } else {
            webView?.restoreState(webViewState)
        }

        getHomeButton()?.setOnClickListener {
            onHomeClicked(it)
        }
        getBackButton()?.setOnClickListener {
            onBackClicked(it)
        }
        getForwardButton()?.setOnClickListener {
            onForwardClicked(it)
        }
        getReloadButton()?.setOnClickListener {
            onReloadClicked(it)
        }
        (partialBinding?.closeImage ?: fullBinding?.closeImage)?.setOnClickListener {
            onCloseClicked(it)
        }
        (partialBinding?.titleView ?: fullBinding?.titleText)?.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        getWebView()?.also {
            if (it.canGoBack()) {
                it.goBack()
            }
        }
    }

    private fun onForwardClicked(view: View) {
        getWebView()?.also {
            if (it.canGoForward()) {
                it.goForward()
            }
        }
    }

    private fun onReloadClicked(view: View) {
        getWebView()?.reload()
    }

    private fun onCloseClicked(view: View) {
        sendResultToPage(false, mapOf())
    }

    private fun onConfirmClicked(view: View) {
        sendResultToPage(true, mapOf())
    }

    private fun onHomeClicked(view: View) {
        clearHistoryOnLoad = true
        getWebView()?.also {
            val backForwardList = it.copyBackForwardList()
            // Moves back by the current index to reach entry 0. For example, at index 3 this calls
            // goBackOrForward(-3), and onPageFinished then clears the history.
            it.goBackOrForward(-backForwardList.currentIndex)
        }
    }

    fun sendResultToPage(isConfirmed: Boolean, data: Map<String, String>) {
        resultCallback?.also {
            it(isConfirmed, data)
        }
    }

    /**
     * Each control maps to differently named views in the two layouts, with the partial binding
     * checked first.
     */
    fun getBackButton(): View? = partialBinding?.closeButton ?: fullBinding?.topCloseButton
    fun getForwardButton(): View? = partialBinding?.firstButton ?: fullBinding?.bottomCloseButton
    fun getHomeButton(): View? = partialBinding?.secondButton ?: fullBinding?.rightNavButton
    fun getReloadButton(): View? = partialBinding?.thirdButton ?: fullBinding?.leftNavButton

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (displayConfig.displayType == DisplayType.Partial) {
            // Only the partial layout changes with orientation; the full-screen layout is left as
            // inflated.
            partialBinding?.setMode(newConfig.orientation)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Any display type other than Full uses the partial close-button layout.
        val binding = if (displayConfig.displayType == DisplayType.Full) {
            FullScreenBinding.inflate(inflater, container, false).also {
                it.setViewConfiguration(displayConfig)
                fullBinding = it
            }
        } else {
            CloseButtonLayoutBinding.inflate(inflater, container, false).also {
                it.setConfiguration(displayConfig)
                // Falls back to portrait when no configuration is available.
                val orientation = context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
                it.setMode(orientation)
                // A smallest width of 600dp or more counts as a tablet, so 720 gives true; a
                // missing configuration reads as 0, which gives false.
                val isTablet = (context?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600
                it.setTablet(isTablet)
                partialBinding = it
            }
        }

        val view = binding.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getWebView()?.also {
            // pauseTimers stops JavaScript timers for every WebView in the process, so they are
            // resumed before the page is replaced with about:blank.
            it.onResume()
            it.resumeTimers()
            it.loadUrl("about:blank")
        }
        // Removes the listener from the IAP object so it no longer calls into this destroyed view.
        purchaseListener?.let { ViewUI.getIap()?.removeListener(it) }
    }

    override fun onPause() {
        super.onPause()
        getWebView()?.also {
            // Pausing the WebView and its timers stops page scripts while the fragment is in the
            // background; onResume undoes both.
            it.onPause()
            it.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        getWebView()?.also {
            it.onResume()
            it.resumeTimers()
        }
    }

    public fun getWebView(): WebView? = partialBinding?.webView ?: fullBinding?.webView

    fun showErrorAlert(context: Context, message: String) {
        val confirmString = ViewResources.getString(context, "stove_view_confirm")
        val confirmListener = NoOpIntConsumer

        // Shows a single confirm button whose dismiss callback does nothing.
        val fragment = ViewDialogFragment().also {
            it.title = null
            it.message = message
            it.positiveText = confirmString
            it.neutralText = null
            it.negativeText = null
            it.dismissCallback = confirmListener
        }

        // The alert appears only while the fragment is attached to an activity.
        activity?.let {
            fragment.show(it.supportFragmentManager, "alertFragment")
        }
    }
}
