/*
 * Implements the Google login Provider, choosing a route in order. A non-empty cached map returns
 * success at once. If Play Services is available, GoogleSignInActivity is launched. Otherwise the
 * web client id and secret from manifest meta-data drive a Custom Tab flow, falling back to
 * GoogleWebSignInActivity. The listeners and loginMode live in the companion, so the activities
 * report back through loginResult, which either exchanges an authorization code for an access
 * token with a form POST or passes the result straight on. callback clears each listener before
 * calling it, and a second login started before the first reports overwrites the first's
 * listeners.
 */
package com.fenvozo.auth.google

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.fenvozo.auth.Provider
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils

/**
 * Google 로그인 처리 절차
 *      1. code 조회
 *      2. code로 access token 조회
 **/

class GoogleProvider : Provider {
    @get:Keep
    override val providerCode: String
        get() = "GP"

    @get:Keep
    override val providerType: Int
        get() = 9

    /**
     * Once non-empty, login returns this map as success without any UI; it is replaced through
     * mapListener each time callback runs.
     */
    override var map: Map<String, String> = emptyMap()

    @Keep
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        val resultAndMap = if (map.isNotEmpty()) {
            Result.successResult to map
        } else {
            val context = activity.applicationContext
            // On this path the method returns early, and the result arrives later through the
            // companion listeners.
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            ) {
                loginListener = listener
                mapListener = { map = it }
                // loginMode is reset to null here so that callback adds no loginEnvironment key
                // for this route.
                ThreadHelper.runOnUiThread {
                    loginMode = null
                    activity.startActivity(
                        Intent(
                            activity.applicationContext,
                            GoogleSignInActivity::class.java
                        )
                    )
                }
                return
            }
            // Stored in the companion because loginResult needs both values later for the token
            // request.
            clientId =
                Utils.getStringFromMetaData(context, GoogleProvider.WebClientIdKey) ?: ""
            clientSecret =
                Utils.getStringFromMetaData(context, GoogleProvider.WebClientSecretKey) ?: ""
            Logger.d("clientId($clientId) clientSecretSet(${clientSecret.isNotEmpty()})")
            if (clientId.isNotEmpty() && clientSecret.isNotEmpty()) {
                loginListener = listener
                mapListener = { map = it }
                // Custom Tabs is tried first; if startActivityIfPossible returns false, control
                // falls through to the browser activity with loginMode "DefaultBrowser".
                if (GoogleProvider.getCustomTabsPackage(context) != null) {
                    Intent(activity.applicationContext, CustomTabActivity::class.java).apply {
                        putExtra("clientId", clientId)
                        putExtra("callbackUrl", GoogleProvider.callbackURL())
                        loginMode = "CustomTabs"
                        if (Utils.startActivityIfPossible(activity, this)) {
                            return
                        }
                    }
                }

                Intent(activity.applicationContext, GoogleWebSignInActivity::class.java).also {
                    it.putExtra("clientId", clientId)
                    it.putExtra("callbackUrl", GoogleProvider.callbackURL())
                    loginMode = "DefaultBrowser"
                    activity.startActivity(it)
                }
                return
            }
            // Reached only when the id or the secret is empty, so the config error is delivered
            // synchronously below.
            GoogleProvider.getGoogleConfigErrorResult() to emptyMap<String, String>()
        }
        // The listener is called directly only for the cached-map and config-error cases; every
        // other path returned above.
        listener(resultAndMap.first, resultAndMap.second)
    }

    @Keep
    internal companion object {
        /**
         * Single static slots, each cleared by callback before it is invoked.
         */
        var loginListener: ((Result, Map<String, String>) -> Unit)? = null
        var mapListener: ((Map<String, String>) -> Unit)? = null
        /**
         * Becomes the loginEnvironment value added by callback, or null to add none.
         */
        var loginMode: String? = null

        @Keep
        const val Domain = "com.fenvozo.auth.google"

        @Keep
        const val WebClientIdKey = "com.fenvozo.auth.google.web_client_id"

        @Keep
        const val WebClientSecretKey = "com.fenvozo.auth.google.web_client_secret"

        @Keep
        const val RequestCodeSignIn = 3030

        @Keep
        const val GoogleWebSignInUrl = "https://accounts.google.com/o/oauth2/v2/auth"

        @Keep
        const val GoogleConfigError = 30301

        @Keep
        const val GoogleServerError = 30302

        @Keep
        const val GoogleServerUrl = "https://oauth2.googleapis.com/token"

        var clientId = ""
        var clientSecret = ""
        /**
         * With a non-empty "code" the passed result is ignored and the token response decides the
         * outcome. For example, a map of {"code" to "abc"} produces a body starting
         * "code=abc&client_id=" followed by the stored id and secret. A missing or empty code
         * forwards the result and map unchanged.
         */
        internal fun loginResult(result: Result, map: Map<String, String>) {
            Logger.d("loginResult: result($result) map($map)")
            val code = map["code"] ?: ""
            if (code.isEmpty().not()) {
                val requestBody = ("code=$code" +
                        "&client_id=$clientId&client_secret=$clientSecret" +
                        "&redirect_uri=${callbackURL()}&grant_type=authorization_code")
                        .toByteArray()

                val accessTokenRequest =
                    Request(GoogleServerUrl, HttpMethod.POST, requestBody, "application/x-www-form-urlencoded")
                Network.performRequest(
                    request = accessTokenRequest,
                    listener = TokenExchangeHandler(AccessTokenCallback)
                )
            } else {
                callback(result, map)
            }
        }

        /**
         * mapListener runs even on failure. A canceled login passes an empty map, so the cached
         * map becomes empty and the next login starts a fresh flow.
         */
        fun callback(result: Result, map: Map<String, String>) {
            mapListener?.also {
                mapListener = null
                it(map)
            }
            loginListener?.also {
                loginListener = null
                // The listener is always invoked through ThreadHelper.runOnUiThread, whichever
                // thread reports.
                ThreadHelper.runOnUiThread {
                    // For example, loginMode "CustomTabs" adds "loginEnvironment" to "CustomTabs"
                    // to the map; a null mode leaves the map as given.
                    val resultMap = loginMode?.let { map.plus("loginEnvironment" to it) } ?: map
                    it(result, resultMap)
                }
            }
        }

        /**
         * The redirect URI depends on the "environment" constant, which defaults to "live"; any
         * unlisted value maps to the live URI. Both the authorization URL and the token request
         * use this value, as OAuth requires the two redirect URIs to match.
         */
        private fun callbackURL(): String {
            return when (Constants.get("environment", "live")) {
                "dev" -> "https://m-member-dev.onstove.com/google/redirect"
                "qa2" -> "https://m-member-qa2.onstove.com/google/redirect"
                "qa" -> "https://m-member-qa.onstove.com/google/redirect"
                "sandbox" -> "https://m-member.gate8.com/google/redirect"
                else -> "https://m-member.onstove.com/google/redirect"
            }
        }

        /**
         * Built once on first use; every config error after that returns the same Result instance.
         */
        private val configErrorLazy = lazy {
            Result(
                domain = Domain,
                errorCode = GoogleConfigError,
                errorMessage = "GoogleConfigError",
                userInfo = mapOf(
                    "suggestion" to "set [${WebClientIdKey}] and [${WebClientSecretKey}] to meta-data in AndroidManifest.xml"
                )
            )
        }

        private val customTabsPackages = arrayOf(
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev",
        )

        /**
         * Returns the only Custom Tabs service package when exactly one is installed. With
         * several, it returns the first one in query order that appears in customTabsPackages, and
         * with none it returns null.
         */
        internal fun getCustomTabsPackage(context: Context): String? {
            context.packageManager.queryIntentServices(
                Intent("android.support.customtabs.action.CustomTabsService"),
                0
            ).apply {
                Logger.d("getCustomTabsPackage($this)")
                if (this.size == 1) {
                    firstOrNull()?.serviceInfo?.packageName?.also {
                        Logger.d("size 1 -> $it")
                        return it
                    }
                }

                customTabsPackages.toSet().also {
                    forEach {
                        it.serviceInfo?.packageName?.also { serviceInfoPackgae ->
                            if (customTabsPackages.contains(serviceInfoPackgae)) {
                                return serviceInfoPackgae
                            }
                        }
                    }
                }
            }
            return null
        }

        internal fun getGoogleConfigErrorResult(): Result {
            return configErrorLazy.value
        }

        /**
         * Carries the HTTP status and description in userInfo under the domain's server error
         * code.
         */
        internal fun getGoogleServerErrorResult(
            statusCode: Int,
            description: String = "",
            message: String = ""
        ): Result {
            return Result(
                domain = Domain,
                errorCode = GoogleServerError,
                errorMessage = message,
                userInfo = mapOf(
                    "statusCode" to statusCode.toString(),
                    "description" to description,
                )
            )
        }

        /**
         * A failed token result gives an empty map. On success, null id or token values become
         * empty strings, and "password" is filled from the user id.
         */
        private object AccessTokenCallback : (Result, String?, String?) -> Unit {
            override fun invoke(result: Result, accessToken: String?, userId: String?) {
                Logger.d("loginResult: accessTokenResult($result) hasAccessToken(${accessToken != null}) userId($userId)")
                if (result.isSuccessful.not()) {
                    callback(result, emptyMap())
                    return
                }
                callback(
                    result,
                    mapOf(
                        "user_id" to (userId ?: ""),
                        "password" to (userId ?: ""),
                        "token" to (accessToken ?: "")
                    )
                )
            }
        }
    }
}
