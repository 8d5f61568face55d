/*
 * Runs the browser half of Google sign-in in two launches of this activity. When started with
 * client id and callback URL extras but no action or data, it opens the authorization page in a
 * Custom Tab. When started with a VIEW intent carrying the redirect URI, it reads the error or
 * code query parameter. Each outcome is stored in pendingCallback and runs only in onDestroy, so
 * GoogleProvider.loginResult is reached after the activity has finished; the stopped flag turns a
 * plain return to this screen into a cancel.
 */
package com.fenvozo.auth.google

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.annotation.Keep
import androidx.browser.customtabs.CustomTabsIntent

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils

class CustomTabActivity : Activity() {
    /**
     * Holds at most one outcome per instance, set just before finish() and run by onDestroy.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var stopped = false

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, which the check below treats as nothing to launch.
        val clientId = intent.getStringExtra("clientId") ?: ""
        val callbackURL = intent.getStringExtra("callbackUrl") ?: ""
        Logger.d("clientId($clientId) callbackUrl($callbackURL)")

        val action = intent.action
        val data = intent.data
        Logger.d("action($action) data($data)")

        // A launch with no action or data is the first pass, the one that opens the sign-in page.
        if (action == null || data == null) {
            if (clientId.isNotEmpty() && callbackURL.isNotEmpty()) {
                CustomTabsIntent.Builder().build().apply {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Pins the tab to the package chosen by getCustomTabsPackage; when that is
                    // null, the intent is left without a package.
                    GoogleProvider.getCustomTabsPackage(applicationContext)?.also {
                        intent.setPackage(it)
                    }
                }.launchUrl(
                    this,
                    Uri.parse(
                        "${GoogleProvider.GoogleWebSignInUrl}" +
                                "?scope=email&response_type=code" +
                                "&state=stove-$packageName" +
                                "&redirect_uri=${Utils.percentEncode(callbackURL)}" +
                                "&client_id=$clientId"
                    ).also { Logger.d("url ($it)") }
                )
            } else {
                finish()
            }
            return
        }

        when (action) {
            Intent.ACTION_VIEW -> {
                val error = data.getQueryParameter("error")
                // Any non-empty error parameter is reported as canceled with an empty map, not as
                // an error result.
                if (error.isNullOrEmpty().not()) {
                    pendingCallback = ErrorCallback
                    finish()
                    return
                }

                val code = data.getQueryParameter("code")
                if (code.isNullOrEmpty()) {
                    pendingCallback = MissingCodeCallback
                    finish()
                    return
                }
                // The code is captured now but handed to loginResult only once onDestroy runs.
                pendingCallback = {
                    GoogleProvider.loginResult(
                        Result.successResult,
                        mapOf("code" to code)
                    )
                }
                finish()
            }
        }
    }

    @Keep
    override fun onResume() {
        super.onResume()
        // stopped becomes true once the tab covers this activity, so resuming here without a
        // redirect counts as the user closing the tab.
        if (stopped) {
            pendingCallback = CancelOnResumeCallback
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is cleared before the call, so one instance reports at most once.
        pendingCallback?.also {
            pendingCallback = null
            it()
        }
    }

    @Keep
    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /**
     * Each of these three objects reports canceled with an empty map.
     */
    private object ErrorCallback : () -> Unit {
        override fun invoke() {
            GoogleProvider.loginResult(Result.canceledResult, emptyMap())
        }
    }

    private object MissingCodeCallback : () -> Unit {
        override fun invoke() {
            GoogleProvider.loginResult(Result.canceledResult, emptyMap())
        }
    }

    private object CancelOnResumeCallback : () -> Unit {
        override fun invoke() {
            GoogleProvider.loginResult(Result.canceledResult, emptyMap())
        }
    }
}
