/*
 * Receives WebView bridge calls carrying an action, arguments and callback id, logs them and posts
 * an UiActionTask to the UI thread; the companion formats the page callback script.
 */
package com.fenvozo.auth.ui.email

import android.app.Activity
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger

@Suppress("StaticFieldLeak")
internal class JavaScriptInterface(val activity: Activity, val listener: (action: String, args: String?) -> Unit) {
    @JavascriptInterface
    @Keep
    operator fun invoke(action: String, args: String?, callbackId: String?) {
        Logger.d("action($action) args($args) callbackId($callbackId)")
        // WebView calls bridge methods off the UI thread, so the action is posted there.
        ThreadHelper.runOnUiThread(UiActionTask(action, this, args, callbackId))
    }

    @Keep
    companion object {
        @Keep
        const val InterfaceName = "_StoveJSBridge"

        fun makeJavascriptCallback(callbackId: String?, result: String?, error: String?): String {
            // A null result becomes the literal text 'null' inside the quoted argument.
            return "javascript:StoveJSBridge.callback('${escapeForJsString(callbackId)}', $error, '${escapeForJsString(result)}')"
        }

        // Escapes a value placed inside a single-quoted JavaScript string literal
        private fun escapeForJsString(value: String?): String? {
            return value?.replace("\\", "\\\\")?.replace("'", "\\'")
        }
    }
}
