/*
 * Runs a Google OAuth authorization-code flow inside a WebView. It reads the clientId and
 * callbackUrl intent extras, loads the Google authorization URL, and watches each page start for
 * the callback URL to pull the code query parameter. Outcomes are delivered like the native flow:
 * stored in pendingAction and run once in onDestroy, with a cancel if finish() never ran. While it
 * has focus, the activity also keeps the system bars hidden.
 */
package com.fenvozo.auth.google

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils

internal class GoogleWebSignInActivity : Activity() {
    private var pendingAction: (() -> Unit)? = null
    private var finished = false

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        val container = inflater.inflate(R.layout.google_layout, null, false) as ConstraintLayout

        // Fails like a generated view binding when a required view is missing
        fun <T : View> requireView(id: Int): T = container.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + container.resources.getResourceName(id))

        // Builds the binding from the inflated layout; requireView throws with the resource name
        // if any required view is absent.
        val authBinding = GoogleAuthBinding(
            container,
            requireView(R.id.google_cancel),
            requireView(R.id.google_error_image),
            requireView(R.id.google_error_retry),
            requireView(R.id.google_progress_image),
            requireView(R.id.google_progress_text),
            requireView(R.id.google_webview)
        )
        setContentView(container)

        // Missing extras become empty strings, which the check below treats as a cancel.
        val clientId = intent.getStringExtra("clientId") ?: ""
        val callbackUrl = intent.getStringExtra("callbackUrl") ?: ""
        Logger.d("clientId($clientId) callbackUrl($callbackUrl)")

        // The cancel button reports a canceled result and closes the activity.
        authBinding.buttonCancel.setOnClickListener {
            pendingAction = { GoogleProvider.loginResult(Result.canceledResult, emptyMap()) }
            finish()
        }

        if (clientId.isEmpty() || callbackUrl.isEmpty()) {
            pendingAction = { GoogleProvider.loginResult(Result.canceledResult, emptyMap()) }
            finish()
            return
        }

        with(authBinding.webView.settings) {
            javaScriptEnabled = true
        }
        authBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Logger.d("onPageStarted $url")
                // The match uses contains, so any URL holding the callback, such as one ending in
                // "?code=abc", yields code "abc"; a callback without a code, or with an empty one,
                // is reported as canceled.
                if (url.contains(callbackUrl)) {
                    val code = Uri.parse(url).getQueryParameter("code")
                    if (code.isNullOrEmpty()) {
                        pendingAction = { GoogleProvider.loginResult(Result.canceledResult, emptyMap()) }
                        finish()
                    } else {
                        pendingAction = { GoogleProvider.loginResult(Result.successResult, mapOf("code" to code)) }
                        finish()
                    }
                } else {
                    super.onPageStarted(view, url, favicon)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // After each load, the page title is copied into the text view of the binding.
                authBinding.textView.text = authBinding.webView.title
            }
        }

        // The callback is percent-encoded because it goes in a query parameter; the request asks
        // for an authorization code with email scope and puts the package name in state.
        val encodedCallbackUrl = Utils.percentEncode(callbackUrl)
        val url = "https://accounts.google.com/o/oauth2/v2/auth?" +
                "scope=email" +
                "&response_type=code" +
                "&state=stove-$packageName" +
                "&redirect_uri=$encodedCallbackUrl" +
                "&client_id=$clientId"

        Logger.d("url ($url)")
        authBinding.webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()

        // When the fullscreen bit is cleared, so the system bars came back, they are hidden again.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                postHideSystemUi()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            postHideSystemUi()
        }
    }

    /**
     * Sets immersive sticky fullscreen, with the layout flags keeping content laid out as if the
     * bars were absent.
     */
    private fun hideSystemUi(decor: View) {
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    private fun postHideSystemUi() {
        window.decorView.apply {
            // Posted to the decor view, so the flags are applied after the current focus or
            // visibility callback returns.
            post { hideSystemUi(this) }
        }
    }

    override fun finish() {
        super.finish()

        finished = true
    }

    @Keep
    override fun onBackPressed() {
        // The default back handling finishes the activity, so finished is already true; the cancel
        // stored afterwards is still delivered, because onDestroy runs later.
        super.onBackPressed()

        pendingAction = { GoogleProvider.loginResult(Result.canceledResult, emptyMap()) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed without finish(), so any stored report is replaced by a cancel before being
        // delivered.
        if (!finished) {
            pendingAction = { GoogleProvider.loginResult(Result.canceledResult, emptyMap()) }
        }
        pendingAction?.let {
            pendingAction = null
            it()
        }
    }
}
