/*
 * Dispatches named messages from a page shown in WebViewFragment. The five value request names
 * make the WebView load the given url, and the two close names close the fragment and report
 * Result.canceledResult. Any other name is ignored.
 */
package com.fenvozo.auth.ui

import android.webkit.WebView
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class WebViewMessageHandler(
    private val host: WebViewFragment,
    private val webView: WebView?,
) : (String, String?) -> Unit {

    override fun invoke(result: String, url: String?) {
        when (result) {
            "getAllStoveValue",
            "getStoveValue",
            "getDeviceInfo",
            "getVersion",
            "getValue",
            -> {
                // A null WebView skips everything; a null url is still logged, as the text null,
                // but loads nothing.
                webView?.let {
                    Logger.d(url.toString())
                    url?.also(it::loadUrl)
                }
            }

            "closeCommunity",
            "closeWebview",
            -> {
                host.closeFragment()
                host.resultCallback?.invoke(Result.canceledResult)
            }
        }
    }
}
