package com.fenvozo.view

import android.content.Context
import android.webkit.WebView
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * Result callback that shows a retry alert and fires a failure JS callback on error.
 *
 * Captures the [owner] fragment outer reference for [StoveWebFragment.showErrorAlert].
 */
class ShowRetryOnFailure(
    private val owner: StoveWebFragment,
    private val callbackId: String
) : (Result) -> Unit {
    /**
     * Results that succeed return early, so they show no alert and run no JS callback.
     */
    override fun invoke(result: Result) {
        if (result.isSuccessful) return

        val retryMessage = ViewResources.getString(owner.attachedContext, "stove_view_try_again")
        owner.showErrorAlert(owner.attachedContext, retryMessage)

        // The page receives the failure nested under the "result" key.
        val resultObject = JSONObject().apply {
            put("result", result.toJSONObject())
        }
        val callback = StoveJavaScriptInterface.makeJavascriptCallback(
            callbackId,
            resultObject.toString(),
            null
        )
        // A null webView skips both the log and the JS callback, but the alert above has already
        // been shown.
        owner.getWebView()?.let { webView -> Logger.d(callback).also { webView.loadUrl(callback) } }
    }
}
