/*
 * Starts a captcha fetch from an activity or a fragment and brings its outcome back to the
 * caller's listener on the UI thread. Each load logs the result as a log event, then posts the
 * listener call through a wrapper action. Separately, deliverResult hands a result to the listener
 * held in pendingListener and clears it.
 */
package com.fenvozo.auth.ui.captcha

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Provider
import com.fenvozo.auth.captcha.Captcha
import com.fenvozo.auth.ui.CaptchaFetchHandler
import com.fenvozo.auth.ui.CaptchaLauncher
import com.fenvozo.auth.ui.ResultStringsInvoker
import com.fenvozo.auth.ui.ThreeArgCallbackAction
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

object CaptchaUI {

    /**
     * Listener waiting for deliverResult; while null, delivered results are ignored.
     */
    internal var pendingListener: ((Result, String?, String?) -> Unit)? = null

    /**
     * Stores the result's JSON form under the key result and records it as a log event tagged with
     * detailTag.
     */
    private fun logResult(context: Context, detailTag: String, result: Result) {
        val data = JSONObject()
        data.putIgnoreException("result", result.toJSONObject())
        Log.add(context, LogEvent(detailTag, null, null, null, data, null, false))
    }

    /**
     * 캡차를 불러오고 결과를 listener로 전달합니다.
     *
     * @param hostActivity 호출한 activity 객체입니다.
     * @param listener 결과를 UI 스레드에서 전달합니다.
     */
    @Keep
    @JvmStatic
    fun load(
        hostActivity: Activity,
        provider: Provider,
        providerParam: Result,
        listener: (result: Result, captchaToken: String?, pinLength: String?) -> Unit
    ) {
        Logger.d("activity($hostActivity) listener($listener)")

        // The fetch receives the application context; the activity itself goes only to the
        // launcher.
        val context = hostActivity.applicationContext

        Captcha.fetch(
            context,
            CaptchaLauncher(hostActivity, provider, providerParam) { result, captchaToken, pinLength ->
                logResult(hostActivity.applicationContext, "CaptchaUI.load", result)
                Logger.d("result($result)")
                // Posting here is what makes the listener run on the UI thread, as documented.
                ThreadHelper.runOnUiThread(ResultStringsInvoker(listener, result, captchaToken, pinLength))
            }
        )
    }

    /**
     * 캡차를 불러오고 결과를 listener로 전달합니다.
     *
     * @param fragment 호출한 fragment 객체입니다.
     * @param listener 결과를 UI 스레드에서 전달합니다.
     */
    @Keep
    @JvmStatic
    fun load(
        fragment: Fragment,
        provider: Provider,
        providerParam: Result,
        listener: (result: Result, captchaToken: String?, pinLength: String?) -> Unit
    ) {
        Logger.d("fragment($fragment) listener($listener)")

        // requireContext throws if the fragment is not attached when loading starts.
        val context = fragment.requireContext()

        Captcha.fetch(
            context,
            CaptchaFetchHandler(provider, providerParam, fragment) { result, captchaToken, pinLength ->
                logResult(context.applicationContext, "CaptchaUI.load", result)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(ThreeArgCallbackAction(listener, result, captchaToken, pinLength))
            }
        )
    }

    internal fun deliverResult(result: Result, captchaToken: String?, pinLength: String?) {
        // With no pending listener, the result is dropped.
        val listener = pendingListener ?: return
        // Cleared before posting, so a repeated call cannot reach the same listener twice.
        pendingListener = null
        ThreadHelper.runOnUiThread(CaptchaResultCallback(result, listener, captchaToken, pinLength))
    }
}
