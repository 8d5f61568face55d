/*
 * Fetches and reloads captcha data for a listener that takes a result and two optional timestamp
 * strings. When Constants.enableGUID() is true, the request runs on the default thread. Its
 * callback logs the result, then the caller's listener is handed to a dispatcher posted to the UI
 * thread. When the flag is false, both calls go to the member module's Captcha.
 */
package com.fenvozo.auth.captcha

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.auth.CaptchaKeysRequest
import com.fenvozo.auth.CaptchaReloadRequest
import com.fenvozo.auth.ReloadResultDispatcher
import com.fenvozo.auth.TripleResultDispatcher
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

object Captcha {
    /**
     * Records a LogEvent named by key, carrying the result's JSON under the "result" entry.
     */
    private fun logResult(context: Context, key: String, result: Result) {
        val json = JSONObject()
        json.putIgnoreException("result", result.toJSONObject())
        Log.add(context, LogEvent(key, parameters = json))
    }

    @Keep
    fun fetch(context: Context, listener: (Result, String?, String?) -> Unit) {
        // The flag is read on every call, so each fetch uses whichever path is active at that
        // moment.
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            // Wraps the caller's listener so every result is logged before the caller sees it on
            // the UI thread.
            val newListener: (Result, String?, String?) -> Unit = { result, timeoutTimestamp, remainTimestamp ->
                Logger.d("result($result)")
                logResult(context,"Captcha.fetch", result)
                ThreadHelper.runOnUiThread(TripleResultDispatcher(listener, result, timeoutTimestamp, remainTimestamp))
            }
            ThreadHelper.runOnDefaultThread(CaptchaKeysRequest(newListener))
        } else {
            // The member module's callback is passed straight through without extra logging or
            // thread switching.
            com.fenvozo.member.auth.captcha.Captcha.fetch(context) { result, timeoutTimestamp, remainTimestamp ->
                listener(result, timeoutTimestamp, remainTimestamp)
            }
        }
    }

    @Keep
    fun reload(context: Context, listener: (Result, String?, String?) -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            // Same flow as fetch, but it logs under "Captcha.reload" and uses the reload
            // dispatcher.
            val newListener: (Result, String?, String?) -> Unit = { result, timeoutTimestamp, remainTimestamp ->
                logResult(context,"Captcha.reload", result)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(ReloadResultDispatcher(listener, result, timeoutTimestamp, remainTimestamp))
            }
            ThreadHelper.runOnDefaultThread(CaptchaReloadRequest(newListener))
        } else {
            com.fenvozo.member.auth.captcha.Captcha.reload(context) { result, timeoutTimestamp, remainTimestamp ->
                listener(result, timeoutTimestamp, remainTimestamp)
            }
        }
    }
}
