/*
 * Updates the owning WebViewFragment's toolbar and sends log events as WebView page events arrive.
 * Page start writes the URL into the title and sets the fragment's binding visibility to VISIBLE.
 * Page finish sets it to GONE, adds a view.web.finish log event and refreshes both navigation
 * buttons. URL navigation is delegated to fragment.shouldOverrideUrlLoading, and the API level
 * decides which of the two overloads forwards the call.
 */
package com.fenvozo.auth.ui

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

internal class AuthWebViewClient2(private val fragment: WebViewFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        Logger.d("onPageFinished $url")

        // pageTitle serves as the transaction id. When it or url is null, that field is simply
        // left out of eventData.
        val transactionId = fragment.pageTitle
        Logger.v("addLogEvent(view.web.finish)")
        // The log event is skipped when the fragment has no context, for example after it is
        // detached.
        fragment.context?.let { context ->
            val eventData = JSONObject().apply {
                transactionId?.let { putIgnoreException("transaction_id", it) }
                url?.let { putIgnoreException("url", it) }
            }
            Log.add(context, LogEvent("view.web.finish", parameters = eventData, isCustomAction = false))
        }
        // primaryButton stays enabled while either WebView history or the fragment's own
        // webViewStack has something to go back to, and backButton follows canGoForward. On a
        // first page with an empty stack and no forward history, both buttons end up disabled.
        fragment.binding?.primaryButton?.isEnabled = view.canGoBack() || !fragment.webViewStack.isEmpty()
        fragment.binding?.backButton?.isEnabled = view.canGoForward()
        fragment.binding?.titleText?.text = url
        fragment.setBindingVisibility(View.GONE)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.d("onPageStarted $url")
        fragment.binding?.titleText?.text = url
        fragment.setBindingVisibility(View.VISIBLE)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // WebResourceError.errorCode and description exist only from API 23, so older devices log
        // the bare message.
        val log = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            "onReceivedError (${error?.errorCode})(${error?.description})"
        } else {
            "onReceivedError"
        }
        Logger.d(log)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        Logger.d("onReceivedSslError error($error)")
    }

    /**
     * From API 24 the WebView calls this request-based overload, and older releases call the
     * String overload below. Each one returns false outside its own range, so a URL reaches the
     * fragment through one path only, and false lets the WebView load it itself.
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fragment.shouldOverrideUrlLoading(request.url)
        } else {
            false
        }
    }

    /**
     * Below API 24 the raw string is parsed into a Uri, so the fragment always receives the same
     * type.
     */
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fragment.shouldOverrideUrlLoading(Uri.parse(url))
        } else {
            false
        }
    }
}
