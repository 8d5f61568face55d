/*
 * Exposes captcha fetch and reload as static calls that run the request off the UI thread and
 * report back on it. Each call wraps the caller's listener in a lambda that logs the result as an
 * event and then posts the result, key and URL to the UI thread.
 */
package com.fenvozo.member.auth.captcha

import android.content.Context

import androidx.annotation.Keep

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import com.fenvozo.member.auth.CaptchaReloadRequest
import com.fenvozo.member.auth.CaptchaKeysRequest
import com.fenvozo.member.auth.DeferredTokenNotifier
import com.fenvozo.member.auth.ResultCallbackInvoker

import org.json.JSONObject

object Captcha {
    /**
     * Wraps the result's JSON under a "result" key and records it as a log event with the given
     * name.
     */
    private fun logResult(context: Context, event: String, result: Result) {
        val extension = JSONObject()
        extension.putIgnoreException("result", result.toJSONObject())
        Log.add(context, LogEvent(name = event, parameters = extension))
    }
    /**
     * 캡챠 이미지 정보를 가져옵니다. Fetches captcha image
     * @param context
     * @param listener lambda function for callback result, captcha key, captcha url
     */
    @Keep
    @JvmStatic
    fun fetch(context: Context, listener: (Result, String?, String?) -> Unit) {
        Logger.d("context($context) listener($listener)")
        // Runs on whatever thread CaptchaKeysRequest calls back on, so the switch to the UI thread
        // happens here before the caller sees anything.
        val e : (Result, String?, String?) -> Unit = { result, captcha_key, captcha_url ->
            Logger.d("result($result)")
            logResult(context,"Captcha.fetch",result)
            ThreadHelper.runOnUiThread(ResultCallbackInvoker(listener, result, captcha_key, captcha_url))
        }
        ThreadHelper.runOnDefaultThread(CaptchaKeysRequest(e))
    }

    /**
     * 캡챠 정보를 갱신합니다. Reloads captcha image
     * @param context
     * @param listener lambda function for callback result, captcha key, captcha url
     */
    @Keep
    @JvmStatic
    fun reload(context: Context, listener: (Result, String?, String?) -> Unit) {
        Logger.d("context($context) listener($listener)")
        // Follows the same pattern as fetch, but the request is a CaptchaReloadRequest and the
        // event is recorded as Captcha.reload.
        val e : (Result, String?, String?) -> Unit = { result, captcha_key, captcha_url ->
            logResult(context,"Captcha.reload",result)
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(ResultCallbackInvoker(listener, result, captcha_key, captcha_url))
        }
        ThreadHelper.runOnDefaultThread(CaptchaReloadRequest(e))
    }
}
