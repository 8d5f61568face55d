/*
 * Serves as the completion function for a captcha fetch. On success it parks the caller's callback
 * on CaptchaUI and opens AuthUiActivity with the URL, key, provider code and stored result as
 * extras. On failure it passes the fetch result straight to the callback with null key and URL.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.content.Intent
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.base.result.Result

class CaptchaLauncher(
    private val activity: Activity,
    private val provider: Provider?,
    private val result: Result,
    private val callback: (Result, String?, String?) -> Unit
) : (Result, String?, String?) -> Unit {
    override fun invoke(
        fetchResult: Result,
        captchaKey: String?,
        captchaUrl: String?
    ) {
        if (fetchResult.isSuccessful) {
            // A successful fetch must carry both URL and key; a null in either throws here, before
            // anything is launched.
            val url = captchaUrl!!
            val key = captchaKey!!
            // The callback goes into a shared field rather than the Intent, so each launch
            // replaces whatever listener an earlier launch left there.
            CaptchaUI.pendingListener = callback
            val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
            intent.putExtra("type", "captcha")
            intent.putExtra("url", url)
            intent.putExtra("captchaKey", key)
            intent.putExtra("providerCode", provider?.providerCode)
            intent.putExtra("result", result)
            activity.startActivity(intent)
        } else {
            callback(fetchResult, null, null)
        }
    }
}
