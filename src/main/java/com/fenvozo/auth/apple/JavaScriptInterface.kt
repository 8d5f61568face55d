/*
 * Exposes an invoke method to the sign-in page under InterfaceName and forwards only the
 * getAppleIdResult action, as a close, to the listener.
 */
package com.fenvozo.auth.apple

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger

class JavaScriptInterface(private val listener: (result: String, data: String?) -> Unit) {

    @Keep
    companion object {
        @Keep
        const val InterfaceName = "_StoveJSBridge"

        @Keep
        const val Close = "close"

    }

    private class InvokeAction(private val action: String, private val jsInterface: JavaScriptInterface, private val args: String?): () -> Unit {
        override fun invoke() {
            if ("getAppleIdResult" == action) {
                jsInterface.listener(Close, args)
            }
        }
    }

    @Keep
    @JavascriptInterface
    fun invoke(action: String, args: String?, callbackId: String?) {
        // args carries the authorization code and id token, so it is not logged
        Logger.d("invoke(), action($action) callbackId($callbackId)")
        // JavaScript bridge calls arrive on a WebView background thread, so the action is handed
        // to ThreadHelper.runOnUiThread before the listener touches the activity.
        ThreadHelper.runOnUiThread(InvokeAction(action, this, args))
    }
}
