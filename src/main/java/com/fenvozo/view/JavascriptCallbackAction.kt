/*
 * Sends a JSON payload back to the web page as the callback for the controller's pending callback
 * ID, by loading the generated JavaScript into the controller's WebView. Nothing is sent when
 * there is no WebView.
 */
package com.fenvozo.view

import android.webkit.WebView
import com.fenvozo.base.log.Logger
import org.json.JSONObject

class JavascriptCallbackAction(
    private val controller: StoveWebFragment,
    private val data: JSONObject,
) : () -> Unit {

    override fun invoke() {
        val javascript = StoveJavaScriptInterface.makeJavascriptCallback(controller.pendingCallbackId, data.toString(), null)
        val webView: WebView? = controller.getWebView()
        if (webView != null) {
            Logger.d(javascript)
            webView.loadUrl(javascript)
        }
    }
}
