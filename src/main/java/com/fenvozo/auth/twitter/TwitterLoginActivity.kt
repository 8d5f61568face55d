/*
 * Runs Twitter OAuth authorization inside an embedded WebView and reports the outcome to
 * TwitterProvider.loginResult. OAuthWebViewClient checks each page load for the callback URL and
 * turns it into a success or denied result. The cancel button, a back press and a destroy without
 * finish() each produce a canceled result. Every path only stores a callback in pendingCallback,
 * and onDestroy runs it once after the activity is gone. The screen is kept in immersive
 * full-screen mode and hidden again when focus returns or the status bar reappears.
 */
package com.fenvozo.auth.twitter

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import java.util.Locale

internal class TwitterLoginActivity : Activity() {

    /**
     * pendingCallback은 종료 전에 셋팅되고,
     * onDestroy()에서 호출됨
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Set by finish(), so onDestroy can tell a close made through finish() from any other destroy.
     */
    private var finished: Boolean = false

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = TwitterAuthBinding.inflate(layoutInflater)
        val rootView = binding.root

        setContentView(rootView)

        val token = intent.getStringExtra("oauth_token") ?: ""
        val callback = intent.getStringExtra("oauth_callback") ?: ""

        // OAuthWebViewClient matches this lowercased value as a substring of the raw page URL; if
        // the extra is missing, the empty string is contained in every URL.
        val callbackLower = callback.lowercase(Locale.US)

        binding.cancelButton.setOnClickListener { view -> onCancelButtonClick(this, view) }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = OAuthWebViewClient(binding, callbackLower, this)
        binding.webView.loadUrl("https://api.twitter.com/oauth/authorize?oauth_token=$token")
    }

    override fun finish() {
        super.finish()

        finished = true
    }

    @Keep
    override fun onBackPressed() {
        super.onBackPressed()

        // Setting this after the default back handling still works, because pendingCallback is
        // only read later, in onDestroy.
        pendingCallback = BackPressCancelAction.instance
    }

    /**
     * finish() 없이 destroy되면 취소 결과를 전달한다.
     */
    override fun onDestroy() {
        super.onDestroy()

        // A destroy that did not go through finish() replaces any stored callback with a cancel.
        if (!finished) {
            pendingCallback =  DestroyCancelAction.instance
        }

        pendingCallback?.let {
            pendingCallback = null
            it()
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered on each resume, so that whenever the system bars reappear they are hidden
        // again.
        window.decorView.setOnSystemUiVisibilityChangeListener { it -> onSystemUiVisibilityChange(this, it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    private fun hideSystemUi() {
        val decorView = window.decorView
        // Posted to the decor view's queue instead of being applied directly inside the focus
        // callback.
        decorView.post { applyImmersiveFlags(decorView) }
    }

    private class OAuthWebViewClient(
        private val binding: TwitterAuthBinding,
        private val callback: String,
        private val activity: TwitterLoginActivity
    ) : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Logger.d("onPageStarted $url")

            // Pages other than the callback load normally; on the callback page, super is skipped
            // and the activity finishes instead.
            if (url.contains(callback)) {
                val uri = Uri.parse(url)
                val denied = uri.getQueryParameter("denied")

                // A non-empty denied means the user refused; denied= with no value is handled as
                // success with whatever token and verifier are present.
                if (denied != null && denied.isNotEmpty()) {
                    activity.pendingCallback = WebDeniedCancelAction.instance
                    activity.finish()
                } else {
                    // Absent values become empty strings, so both keys are always in the map.
                    val oauthToken = uri.getQueryParameter("oauth_token") ?: ""
                    val oauthVerifier = uri.getQueryParameter("oauth_verifier") ?: ""

                    activity.pendingCallback = {
                        val map = mapOf("oauth_token" to oauthToken, "oauth_verifier" to oauthVerifier)

                        TwitterProvider.loginResult(Result.successResult, map)
                    }

                    activity.finish()
                }
            } else {
                super.onPageStarted(view, url, favicon)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // Shows the loaded page's title in the header text view.
            binding.textView.text = binding.webView.title
        }

        internal class WebDeniedCancelAction : () -> kotlin.Unit {
            override fun invoke() {
                val errorInfo = emptyMap<String, String>()
                TwitterProvider.loginResult(Result.canceledResult, errorInfo)
            }

            companion object {
                val instance = WebDeniedCancelAction()
            }
        }
    }

    internal class BackPressCancelAction : () -> kotlin.Unit {
        override fun invoke() {
            val map = emptyMap<String, String>()
            TwitterProvider.loginResult(Result.canceledResult, map)
        }

        companion object {
            val instance = BackPressCancelAction()
        }
    }

    internal class ButtonCancelAction : () -> kotlin.Unit {
        override fun invoke() {
            val map = emptyMap<String, String>()
            TwitterProvider.loginResult(Result.canceledResult, map)
        }

        companion object {
            val instance = ButtonCancelAction()
        }
    }

    internal class DestroyCancelAction : () -> kotlin.Unit {
        override fun invoke() {
            val map = emptyMap<String, String>()
            TwitterProvider.loginResult(Result.canceledResult, map)
        }

        companion object {
            val instance = DestroyCancelAction()
        }
    }

    companion object {

        fun onCancelButtonClick(activity: TwitterLoginActivity, view: View) {
            activity.pendingCallback = ButtonCancelAction.instance
            activity.finish()
        }

        fun applyImmersiveFlags(view: View) {
            view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //몰입 모드
        }

        fun onSystemUiVisibilityChange(activity: TwitterLoginActivity, visibility: Int) {
            // Example: when the status bar comes back, visibility lacks SYSTEM_UI_FLAG_FULLSCREEN,
            // so the AND gives 0 and the immersive flags are posted again.
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                activity.hideSystemUi()
            }
        }
    }
}
