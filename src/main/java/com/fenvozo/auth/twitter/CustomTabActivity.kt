/*
 * Drives Twitter OAuth authorization through a Custom Tab and reports the outcome to
 * TwitterProvider.loginResult. A launch with an oauth_token extra but no action or data opens the
 * authorize page in a Custom Tab. A later ACTION_VIEW launch with a redirect URI reads the denied,
 * oauth_token and oauth_verifier parameters from it. Each outcome is stored in pendingCallback and
 * runs only in onDestroy. A tab closed without a redirect is detected by onStop followed by
 * onResume and reported as canceled.
 */
package com.fenvozo.auth.twitter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import androidx.browser.customtabs.CustomTabsIntent
import com.fenvozo.base.result.Result

internal class CustomTabActivity : Activity() {

    /**
     * pendingCallback은 onCreate()에서 셋팅되고,
     * onDestroy()에서 호출됨
     */
    private var pendingCallback: (() -> Unit)? = null

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent.action
        val uri = intent.data
        val token = intent.getStringExtra("oauth_token")

        // No action or data means the first launch, which opens the tab; without a token there is
        // nothing to authorize, so it just finishes.
        if (action == null || uri == null) {
            if (token != null) {
                val tabsIntent = CustomTabsIntent.Builder().build()
                // NEW_TASK is needed because the tab is started from the application context, not
                // from this activity.
                tabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                val customTabPackage = TwitterProvider.getCustomTabsPackage(applicationContext)
                if (customTabPackage != null) {
                    tabsIntent.intent.setPackage(customTabPackage)
                }

                val authUrl = "https://api.twitter.com/oauth/authorize?oauth_token=$token"
                tabsIntent.launchUrl(applicationContext, Uri.parse(authUrl))
            } else {
                finish()
            }
        } else if (action == Intent.ACTION_VIEW) {
            val denied = uri.getQueryParameter("denied")

            // Any non-empty value, for example denied=abc, counts as a refusal; an empty denied=
            // falls through to the success branch.
            if (denied != null && denied.isNotEmpty()) {
                pendingCallback = DeniedCancelAction.instance
                finish()
            } else {
                // Missing parameters become empty strings, so the success map always holds both
                // keys.
                val oauthToken = uri.getQueryParameter("oauth_token") ?: ""
                val oauthVerifier = uri.getQueryParameter("oauth_verifier") ?: ""

                pendingCallback = {
                    val map = mapOf(
                        "oauth_token" to oauthToken,
                        "oauth_verifier" to oauthVerifier
                    )
                    TwitterProvider.loginResult(Result.successResult, map)
                }

                finish()
            }
        }
    }

    /**
     * Custom Tab이 열리고,
     * Custom Tab이 닫히려고 할때
     */
    @Keep
    override fun onResume() {
        super.onResume()

        // stopped only becomes true once the tab has covered this activity, so returning to the
        // foreground without a redirect means the tab was closed.
        if (stopped) {
            pendingCallback = ResumeCancelAction.instance
            finish()
        }
    }

    /**
     * Custom Tab이 닫혔을때
     * */
    override fun onDestroy() {
        super.onDestroy()

        // Clearing the field before invoking keeps the callback from running twice.
        pendingCallback?.let {
            pendingCallback = null
            it()
        }
    }

    private var stopped: Boolean = false

    /**
     * Custom Tab이 실행됨과 동시에 later(onCreate 다음) 호출
     * */
    @Keep
    override fun onStop() {
        super.onStop()

        stopped = true
    }

    internal class ResumeCancelAction : () -> kotlin.Unit {
        override fun invoke() {
            val map = emptyMap<String, String>()
            TwitterProvider.loginResult(Result.canceledResult, map)
        }

        companion object {
            val instance = ResumeCancelAction()
        }
    }

    internal class DeniedCancelAction : () -> kotlin.Unit {
        override fun invoke() {
            val map = emptyMap<String, String>()
            TwitterProvider.loginResult(Result.canceledResult, map)
        }

        companion object {
            val instance = DeniedCancelAction()
        }
    }
}
