package com.fenvozo.view

import android.webkit.WebView
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONObject

/**
 * Sends result of JS action to WebView as callback invocation.
 *
 * @param callbackId identifier of registered JavaScript callback to be invoked by this action.
 * @param webViewProvider object that allows to access WebView instance to deliver callback
 * to.
 */
internal class JsCallbackSender(
        private val callbackId: String?,
        private val webViewProvider: StoveWebFragment
) : (Result) -> Unit {

    override fun invoke(result: Result) {
        // The payload is always an object with one "result" key that holds the serialized Result.
        val json = JSONObject()
                .put("result", result.toJSONObject())
        val javaScript = StoveJavaScriptInterface
                .makeJavascriptCallback(callbackId, json.toString(), null)
        // If webView is no longer available, NOOP
        webViewProvider.getWebView()?.apply {
            // Logs the whole script, including the result payload.
            Logger.d(javaScript)
            loadUrl(javaScript)
        }
    }
}
