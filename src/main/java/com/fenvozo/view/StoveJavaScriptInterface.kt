/*
 * Exposes a JavaScript bridge, registered under InterfaceName, through which page scripts call
 * invoke with an action name, arguments and a callback id. WebView calls invoke off the main
 * thread, so each call is handed to the UI thread before any work is done. Some actions go
 * straight to the listener with their raw args. The rest build a result here and give the listener
 * a ready javascript: URL from makeJavascriptCallback in place of args. Unknown actions are
 * dropped silently.
 */
package com.fenvozo.view

import android.content.Context
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.fenvozo.auth.Auth
import com.fenvozo.auth.SdkInfo
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import org.json.JSONException
import org.json.JSONObject

class StoveJavaScriptInterface(val context: Context, val listener: (action: String, args: String?, callbackId: String?) -> Unit) {

    @Keep
    companion object {
        @Keep
        const val InterfaceName = "_StoveJSBridge"

        /**
         * Builds a URL that calls StoveJavaScript's callback as callback(id, error, result); id
         * and result become quoted JS strings, while error is inserted as raw code. For example,
         * id "7", result {"a":1} and error null give callback("7", null, "{\"a\":1}").
         */
        fun makeJavascriptCallback(callbackId: String?, result: String?, error: String?): String {
            return "javascript:StoveJSBridge.callback(${toJavascriptString(callbackId)}, $error, ${toJavascriptString(result)})"
        }

        /**
         * A null value becomes the quoted text "null", not a JS null; % is escaped because
         * javascript: URLs are percent-decoded before they run.
         */
        private fun toJavascriptString(value: String?): String {
            return JSONObject.quote(value.toString()).replace("%", "\\u0025")
        }
    }

    @JavascriptInterface
    @Keep
    fun invoke(action: String, args: String?, callbackId: String?) {
        Logger.d("action($action) args($args) callbackId($callbackId)")

        ThreadHelper.runOnUiThread {
            when (action) {
                "refreshToken", "closeCommunity", "closeWebview",
                "getProducts", "purchase", "sendingDataToClient"
                -> {
                    // These actions reach the listener with their raw args, not a prepared
                    // callback.
                    listener(action, args, callbackId)
                }
                "getVersion" -> {
                    val result = JSONObject().apply {
                        putIgnoreException("SDK-Version", "2.6.1")
                    }

                    listener(action, makeJavascriptCallback(callbackId, result.toString(), null), callbackId)
                }
                "getDeviceInfo" -> {
                    val result = JSONObject().apply {
                        putIgnoreException("market_game_id", Constants.get("market_game_id", ""))
                        val jsonObject = JSONObject().apply {
                            putIgnoreException("device_id", Utils.getDeviceId(context))
                            putIgnoreException("os_name", "android")
                            putIgnoreException("adid", CommonLog.makeDeviceInfo().optString("adid"))
                            putIgnoreException("runningPlatformType", Utils.getRunningPlatformType(context))
                        }
                        putIgnoreException("device_info", jsonObject)
                    }

                    listener(action, makeJavascriptCallback(callbackId, result.toString(), null), callbackId)
                }
                "getStoveValue" -> {
                    // Here args is the key itself, not JSON; a missing value reaches the page as
                    // the string "null".
                    val value = SdkInfo.getValue(context, args)
                    listener(action, makeJavascriptCallback(callbackId, value?.toString(), null), callbackId)
                }
                "getAllStoveValue" -> {
                    val result = SdkInfo.getAllValue(context)
                    listener(action, makeJavascriptCallback(callbackId, result?.toString(), null), callbackId)
                }
                "getValue" -> {
                    // {"return_code":0, "return_message":"Success", "key":"Key String", "value":Value(StringorInt)}
                    val result = JSONObject()

                    try {
                        // Null args parse as an empty object, so getString("key") throws and the
                        // reply is 39002 Invalid Params.
                        val argsJsonObject = JSONObject(args ?: "{}")
                        val key = argsJsonObject.getString("key")

                        // opt gives null when there is no default, but an explicit JSON null
                        // default is JSONObject.NULL, which counts as present.
                        val def = argsJsonObject.opt("default")

                        // Game profile properties, or an empty object when there is no signed-in profile
                        val properties = Auth.getAccessToken()?.user?.gameProfile?.properties ?: JSONObject()
                        // A profile property wins over the default; if neither exists, the reply
                        // is 39403.
                        val value = if (properties.has(key)) properties.get(key) else def

                        if (value == null) {
                            result.put("return_code", 39403)
                            result.put("return_message", "Not Exist Key")
                        } else {
                            result.put("return_code", 0)
                            result.put("return_message", "Success")
                            result.put("key", key)
                            result.put("value", value)
                        }
                    } catch (e: JSONException) {
                        result.put("return_code", 39002)
                        result.put("return_message", "Invalid Params")
                    }

                    // Failures are reported inside result through return_code, never through the
                    // error argument.
                    listener(action, makeJavascriptCallback(callbackId, result.toString(), null), callbackId)
                }
                else -> {
                }
            }
        }
    }

}
