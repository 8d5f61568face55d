/*
 * Starts Sign in with Apple by building the authorize URL and opening AppleLoginActivity, then
 * routes the single outcome back to the caller. The companion holds the pending listener and a map
 * callback for the current login. loginResult first stores the map on the provider instance, then
 * posts the listener on the UI thread, clearing each one before use so a result is delivered at
 * most once. A non-empty stored map short-circuits later logins.
 */
package com.fenvozo.auth.apple

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.fenvozo.auth.Provider
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import java.net.URLEncoder
import java.util.UUID

class AppleProvider : Provider {

    @Keep
    companion object {
 
        @Keep
        const val Domain = "com.fenvozo.auth.apple"

        @Keep
        const val AppleServerError = 30201

        /**
         * Shared by every provider instance, so a second login() made before the first finishes
         * replaces the first listener.
         */
        @JvmField
        internal var loginListener: ((result: Result, map: Map<String, String>) -> Unit)? = null

        @JvmField
        internal var resultCallback: ((Map<String, String>) -> Unit)? = null

        internal fun loginResult(result: Result, map: Map<String, String>) {
            callback(result, map)
        }

        private class ListenerCallback(
            private val listener: (result: Result, map: Map<String, String>) -> Unit,
            private val result: Result,
            private val map: Map<String, String>
        ) : () -> Unit {
            override fun invoke() {
                listener(result, map)
            }
        }

        /**
         * Runs the map callback synchronously on the calling thread, so the map is stored before
         * the listener is queued. A cancel stores an empty map, which lets the next login() open
         * the page again.
         */
        private fun callback(result: Result, map: Map<String, String>) {
            resultCallback?.let {
                resultCallback = null
                it(map)
            }

            loginListener?.let {
                loginListener = null
                ThreadHelper.runOnUiThread(ListenerCallback(it, result, map))
            }
        }
    }

    @get:Keep
    override val providerCode: String
        get() = "APPLE"

    @get:Keep
    override val providerType: Int
        get() = 12

    @Keep
    override var map: Map<String, String> = emptyMap()

    @Keep
    private var scopes: kotlin.collections.List<String> = emptyList()
    
    override fun login(activity: Activity, listener: (result: Result, map: Map<String, String>) -> Unit) {
        if (map.isNotEmpty()) {
            listener(Result.successResult, map)
            return
        }

        loginListener = listener
        resultCallback = {
            this.map = it
        }

        val info =  activity.applicationContext.packageManager.getApplicationInfo(activity.applicationContext.packageName, PackageManager.GET_META_DATA)
        // The client id is the service id from the manifest meta-data, or the package name when
        // that entry is missing or empty, followed by .appleid; for example, package
        // com.example.game gives com.example.game.appleid.
        val clientId = "${info.metaData?.getString("com.fenvozo.auth.apple.service.id")?.takeUnless { it.isEmpty() } ?: activity.applicationContext.packageName}.appleid"

        // A fresh random state and nonce are made for each login and passed to the activity, so
        // BridgeResultListener can match the reply to this request.
        val state = UUID.randomUUID().toString()
        val nonce = UUID.randomUUID().toString()

        val environment = Constants.get("environment", "live")

        // Any environment value other than the four listed, including the default live, selects
        // the live redirect.
        val redirectUrl = when(environment) {
            "dev" -> devRedirectUrl
            "qa" -> qaRedirectUrl
            "qa2" -> qa2RedirectUrl
            "sandbox" -> sandboxRedirectUrl
            else -> liveRedirectUrl
        }

        var urlString = "https://appleid.apple.com/auth/authorize?" +
                "client_id=$clientId" +
                "&redirect_uri=${URLEncoder.encode(redirectUrl, "UTF-8")}" +
                "&response_type=code id_token" +
                "&state=$state" +
                "&nonce=$nonce" +
                "&response_mode=form_post" +
                "&m=22&v=1.5.4"
        
        if (scopes.isNotEmpty()) {
            urlString += "&scope=${scopes.joinToString(" ")}"
        }

        // The redirect URL also serves as the callback URL: the activity asks the page for its
        // result when this URL finishes loading.
        val intent = Intent(activity.applicationContext, AppleLoginActivity::class.java)
        intent.putExtra("login_url_key", urlString)
        intent.putExtra("login_callback_url_key", redirectUrl)
        intent.putExtra("login_state_key", state)
        intent.putExtra("login_nonce_key", nonce)
        activity.startActivity(intent)
    }

    private val devRedirectUrl: String
        get() = "https://m-member-dev.gameportal.example/appleid/redirect"

    private val qaRedirectUrl: String
        get() = "https://m-member-qa.gameportal.example/appleid/redirect"

    private val qa2RedirectUrl: String
        get() = "https://m-member-qa2.gameportal.example/appleid/redirect"

    private val sandboxRedirectUrl: String
        get() = "https://m-member.sandboxportal.example/appleid/redirect"

    private val liveRedirectUrl: String
        get() = "https://m-member.gameportal.example/appleid/redirect"
}
