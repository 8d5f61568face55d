/*
 * Dispatches one bridge action on the UI thread. Post actions hand the raw args straight to the
 * listener. Callback actions build a JSON answer from device data, SDK values or the user's game
 * profile properties, and give the listener a script from makeJavascriptCallback that returns the
 * answer to the page under the callback id. Unknown actions are ignored, since the when has no
 * else branch.
 */
package com.fenvozo.auth.ui.email

import com.fenvozo.auth.Auth
import com.fenvozo.auth.SdkInfo
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements () -> Unit so it can be passed directly to ThreadHelper.runOnUiThread.
 */
internal class UiActionTask(private val action: String, private val javaScriptInterface: JavaScriptInterface, private val args: String?, private val callbackId: String?) : () -> Unit {
    override fun invoke() {
        when (action) {
            // Post
            "closeCommunity" -> {
                javaScriptInterface.listener(action, args)
            }
            "closeWebview" -> {
                javaScriptInterface.listener(action, args)
            }
            "setTitle" -> {
                javaScriptInterface.listener(action, args)
            }
            "addLogEvent" -> {
                javaScriptInterface.listener(action, args)
            }
            "sendResultTermsInfo" -> {
                javaScriptInterface.listener(action, args)
            }

            // callback
            "getDeviceInfo" -> {
                // Builds {market_game_id, device_info:{device_id, os_name, adid,
                // runningPlatformType}} and answers with a null error argument.
                val json = JSONObject()
                json.putIgnoreException("market_game_id", Constants["market_game_id", ""])
                val deviceInfo = JSONObject()
                val utils = Utils
                deviceInfo.putIgnoreException("device_id", utils.getDeviceId(javaScriptInterface.activity))
                deviceInfo.putIgnoreException("os_name", "android")
                deviceInfo.putIgnoreException("adid", CommonLog.makeDeviceInfo().optString("adid"))
                deviceInfo.putIgnoreException("runningPlatformType", utils.getRunningPlatformType(javaScriptInterface.activity))
                json.putIgnoreException("device_info", deviceInfo)

                javaScriptInterface.listener(action, JavaScriptInterface.makeJavascriptCallback(callbackId, json.toString(), null))
            }
            "getAllStoveValue" -> {
                javaScriptInterface.listener(action, JavaScriptInterface.makeJavascriptCallback(callbackId, SdkInfo.getAllValue(javaScriptInterface.activity).toString(), null))
            }
            "getValue" -> {
                val json = JSONObject()
                try {
                    // Null args parse as an empty object, which has no key, so getString throws
                    // and the answer is 39002 Invalid Params.
                    val params = JSONObject(args ?: "{}")
                    val key = params.getString("key")
                    val accessToken = Auth.getAccessToken()
                    // Without an access token, user or profile, lookups run against an empty
                    // object, so only the default can answer.
                    val value = accessToken?.user?.gameProfile?.properties ?: JSONObject()
                    // Example: args {"key":"level","default":1} with no level property gives 1;
                    // without default, opt returns null and the code is 39403 Not Exist Key.
                    val result = if (!value.has(key)) params.opt("default") else value[key]
                    if (result == null) {
                        json.put("return_code", 39403)
                        json.put("return_message", "Not Exist Key")
                    } else {
                        json.put("return_code", 0)
                        json.put("return_message", "Success")
                        json.put("key", key)
                        json.put("value", result)
                    }
                } catch (e: JSONException) {
                    json.put("return_code", 39002)
                    json.put("return_message", "Invalid Params")
                }
                javaScriptInterface.listener(action, JavaScriptInterface.makeJavascriptCallback(callbackId, json.toString(), null))
            }
            "getStoveValue" -> {
                // A null value is passed on as null, which the callback renders as 'null'.
                val value = SdkInfo.getValue(javaScriptInterface.activity, args)
                javaScriptInterface.listener(action, JavaScriptInterface.makeJavascriptCallback(callbackId, value?.toString(), null))
            }
            "getVersion" -> {
                val json = JSONObject()
                json.putIgnoreException("SDK-Version", "2.6.1")
                javaScriptInterface.listener(action, JavaScriptInterface.makeJavascriptCallback(callbackId, json.toString(), null))
            }
        }
    }
}
