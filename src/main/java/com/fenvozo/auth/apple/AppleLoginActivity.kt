/*
 * Shows the Apple sign-in page in a WebView and reports one outcome to AppleProvider. When the
 * callback URL finishes loading, the page's result function is called, and the JavaScript bridge
 * passes the reply to BridgeResultListener. That listener stores an action through setCancelAction
 * and calls finish(), while the close button and the back press store cancels instead. The stored
 * action runs in onDestroy, after the activity is torn down.
 */
package com.fenvozo.auth.apple

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import com.fenvozo.auth.apple.progress.ProgressBinding
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

class AppleLoginActivity : Activity() {

    /**
     * Holds the pending result to report. onDestroy invokes it at most once and clears it, so the
     * last action stored before destruction is the one reported.
     */
    private var cancelAction: (() -> Unit)? = null
    private var binding: ProgressBinding? = null

    /**
     * Set only by finish(). It tells onDestroy whether the activity was ended on purpose or
     * destroyed some other way.
     */
    private var finished = false

    private object CloseCancelAction : () -> Unit {
        override fun invoke() {
            AppleProvider.loginResult(Result.canceledResult, emptyMap())
        }
    }

    private object BackPressCancelAction : () -> Unit {
        override fun invoke() {
            AppleProvider.loginResult(Result.canceledResult, emptyMap())
        }
    }

    private object DestroyCancelAction : () -> Unit {
        override fun invoke() {
            AppleProvider.loginResult(Result.canceledResult, emptyMap())
        }
    }

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bindings = ProgressBinding.inflate(layoutInflater)
        setContentView(bindings.root)

        val url = intent.getStringExtra(TAG_URL_KEY) ?: ""
        val callbackUrl = intent.getStringExtra(TAG_CALLBACK_URL_KEY) ?: ""

        bindings.button.setOnClickListener(::onCloseClick)
        bindings.webView.settings.run {
            javaScriptEnabled = true
        }
        bindings.webView.addJavascriptInterface(JavaScriptInterface(BridgeResultListener(this)), JavaScriptInterface.InterfaceName)
        bindings.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Logger.d("onPageFinished $url")
                // Hides the progress overlay once any page loads, and onPageStarted shows it
                // again.
                bindings.root.setRootVisibility(View.GONE)

                // the callback page's result function exists only once the page has loaded
                if (url == callbackUrl) {
                    view.evaluateJavascript("javascript:getAppleIdResult()", null)
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.d("onPageStarted $url")
                bindings.root.setRootVisibility(View.VISIBLE)
            }
        }

        // Stored before loadUrl so that setRootVisibility, which reads this field, can reach the
        // overlay when the first page callbacks arrive.
        binding = bindings
        bindings.webView.loadUrl(url)
    }

    private fun postImmersiveMode() {
        window.decorView.run {
            post {
                // Posted to the decor view's queue so the flags are applied after the current
                // focus or visibility change is handled, which hides both system bars.
                systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

    override fun finish() {
        super.finish()
        finished = true
    }

    @Keep
    override fun onBackPressed() {
        // super.onBackPressed() finishes the activity, so finished is already true and onDestroy
        // reports this back-press cancel.
        super.onBackPressed()
        cancelAction = BackPressCancelAction
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without a prior finish(), any stored action, even a success, is replaced by a cancel, so
        // the provider still hears exactly once.
        if (finished.not()) {
            cancelAction = DestroyCancelAction
        }
        cancelAction?.let {
            cancelAction = null
            it.invoke()
        }
    }

    override fun onResume() {
        super.onResume()

        window.decorView.run {
            setOnSystemUiVisibilityChangeListener {
                if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    postImmersiveMode()
                }
            }
        }
    }
 
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            postImmersiveMode()
        }
    }

    /**
     * The receiver is ignored. Visibility goes to the progress overlay through binding, and
     * nothing happens while binding is still null.
     */
    private fun View.setRootVisibility(visibility: Int) {
        binding?.progressBinding?.root?.visibility = visibility
    }

    private fun onCloseClick(v: View) {
        cancelAction = CloseCancelAction
        finish()
    }

    internal fun setCancelAction(action: () -> Unit) {
        this.cancelAction = action
    }

    private companion object {
        const val TAG_URL_KEY = "login_url_key"
        const val TAG_CALLBACK_URL_KEY = "login_callback_url_key"
    }
}
