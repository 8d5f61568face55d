/*
 * Connects a WebView's page and navigation events to the host TermsOfServiceFragment: page start
 * and finish toggle a host view between visible and gone, errors are only logged, and URL
 * overrides are delegated to the host for one decision. Only one of the two
 * shouldOverrideUrlLoading overloads delegates on any given API level, so a navigation is never
 * handled twice.
 */
package com.fenvozo.auth.ui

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

import com.fenvozo.base.log.Logger

/**
 * Custom [WebViewClient] that delegates URL handling to the host fragment.
 */
internal class AuthWebViewClient(private val host: TermsOfServiceFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        Logger.d("onPageFinished $url")
        // Hides the host view that page start made visible, so it shows only while a page loads.
        host.setViewVisibility(View.GONE)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.d("onPageStarted $url")
        host.setViewVisibility(View.VISIBLE)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // WebResourceError's code and description getters need API 23, so older devices log the
        // bare event name.
        Logger.d(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            "onReceivedError (${error?.errorCode})(${error?.description})"
        } else "onReceivedError")
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Calling super keeps WebViewClient's default handling; the SSL error is only logged.
        super.onReceivedSslError(view, handler, error)
        Logger.d("onReceivedSslError error($error)")
    }

    /**
     * API 24 and newer call this request-based overload; on older levels it returns false and the
     * WebView loads the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) host.handleShouldOverrideUrlLoading(request.url) else false

    /**
     * API levels below 24 call this string overload, so the URL is parsed into a Uri here before
     * it goes to the host.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) host.handleShouldOverrideUrlLoading(Uri.parse(url)) else false
}
