/*
 * Runs a three-legged OAuth 1.0a sign-in against the Twitter API. login reads the consumer key,
 * secret and callback scheme from manifest meta-data, fetches a request token, and then opens
 * either a Custom Tabs activity or a browser login activity with that token. loginResult later
 * exchanges the returned token and verifier for an access token and passes the outcome to
 * callback. Credentials, the pending listener and the login environment live in the companion
 * object. login must therefore run before loginResult for the listener to be reached, and a second
 * login overwrites the pending one.
 */
package com.fenvozo.auth.twitter

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.fenvozo.auth.Provider
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import java.util.Locale

class TwitterProvider : Provider {

    @Keep
    override val providerCode: String = "TW"

    @Keep
    override val providerType: Int = 3

    @Keep
    override var map: Map<String, String> = mapOf()

    @Keep
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // Once a successful exchange has stored its map through pendingCallback, later calls
        // return it at once without any network request.
        if (map.isNotEmpty()) {
            listener(Result.successResult, map)
            return
        }

        // read meta-data from AndroidManifest.xml
        val context = activity.applicationContext
        clientId = Utils.getStringFromMetaData(context, ClientIdKey) ?: ""
        clientSecret = Utils.getStringFromMetaData(context, ClientSecretKey) ?: ""
        // The scheme is lowercased with Locale.US, so "MyApp" becomes "myapp".
        scheme = Utils.getStringFromMetaData(context, SchemeKey)?.lowercase(Locale.US) ?: ""
        // The secret is logged only as "***", or as empty when missing.
        Logger.d("clientId($clientId) clientSecret(${if (clientSecret.isEmpty()) "" else "***"}) scheme($scheme)")

        // check meta-data for consumer key, consumer secret and scheme
        if (clientId.isEmpty() || clientSecret.isEmpty() || scheme.isEmpty()) {
            listener(getTwitterConfigErrorResult(), mapOf())
            return
        }

        callbackUrl = "$scheme://"

        // request oauth_token and oauth_token_secret
        val url = "$TwitterServerUrl/oauth/request_token"
        // Signed with the consumer credentials only, since no token exists yet.
        val authorization = signer.buildAuthorizationHeader(
            url,
            callbackUrl,
            clientId,
            clientSecret
        )
        Network.performRequest(
            Request(
                url,
                HttpMethod.POST,
                headers = mapOf("Authorization" to authorization)
            )
        ) { result, response ->
            val map = when {
                result.isSuccessful -> {
                    // On success the response is assumed non-null and its body is parsed as a
                    // form-encoded string.
                    FormParser.parseQuery(response!!.body.toString(Charsets.UTF_8))
                }
                else -> {
                    null
                }
            }

            when {
                result.isSuccessful -> {
                    // The listener and the map-storing callback are parked in the companion object
                    // until loginResult calls callback.
                    pendingListener = listener
                    pendingCallback = {
                        this.map = it
                    }

                    // This is null if the response has no oauth_token, and null is what gets
                    // passed as the extra.
                    val oauthToken = map?.get("oauth_token")
                    val customTabPackage = getCustomTabsPackage(context)
                    val intent: Intent

                    // Custom Tabs is tried first. If no package qualifies, or
                    // startActivityIfPossible returns false, control falls through to the
                    // default-browser activity.
                    if (customTabPackage != null) {
                        val customIntent =
                            Intent(activity.applicationContext, CustomTabActivity::class.java)
                        customIntent.putExtra("oauth_token", oauthToken)
                        loginEnvironment = "CustomTabs"
                        if (Utils.startActivityIfPossible(activity, customIntent))
                            return@performRequest
                    }

                    // loginEnvironment is overwritten here, so it always names the activity that
                    // was actually started.
                    intent = Intent(activity.applicationContext, TwitterLoginActivity::class.java)
                    intent.putExtra("oauth_token", oauthToken)
                    intent.putExtra("oauth_callback", callbackUrl)
                    loginEnvironment = "DefaultBrowser"
                    activity.startActivity(intent)
                }
                else -> {
                    // On a failed request-token call the listener gets the network result and an
                    // empty map, and nothing is left pending.
                    listener(result, mapOf())
                }
            }
        }
    }

    /**
     * The signer holds no state, so this instance and the one created in loginResult behave alike.
     */
    val signer = OAuthSigner()

    @Keep
    companion object {
        @Keep
        const val Domain = "com.fenvozo.auth.twitter"

        @Keep
        const val TwitterServerUrl = "https://api.twitter.com"

        @Keep
        const val TwitterConfigError = 30601

        @Keep
        const val ClientIdKey = "$Domain.client_id"

        @Keep
        const val ClientSecretKey = "$Domain.client_secret"

        @Keep
        const val SchemeKey = "$Domain.scheme"

        // These are filled by login and read by loginResult, so they hold the values from the most
        // recent login.
        private var clientId = ""
        private var clientSecret = ""
        private var scheme = ""
        private var callbackUrl = ""

        // A failed authorization result skips the network and goes straight to callback with an
        // empty map.
        internal fun loginResult(result: Result, map: Map<String, String>) {
            if (result.isSuccessful.not()) {
                callback(result, mapOf())
                return
            }

            val oauthToken = map["oauth_token"] ?: ""
            val oauthVerifier = map["oauth_verifier"] ?: ""
            val urlString = "$TwitterServerUrl/oauth/access_token"
            // The request is signed with the request token but no token secret, so the key ends in
            // "&".
            val authorization = OAuthSigner().buildAuthorizationHeader(
                urlString,
                callbackUrl,
                clientId,
                clientSecret,
                oauthToken
            )

            // The verifier is sent unencoded as the form body.
            val parameters = "oauth_verifier=$oauthVerifier"

            Network.performRequest(
                Request(
                    url = urlString,
                    method = HttpMethod.POST,
                    body = parameters.toByteArray(Charsets.UTF_8),
                    headers = mapOf("Authorization" to authorization)
                )
            ) inner@{ networkResult, inner ->
                val response = when {
                    networkResult.isSuccessful -> {
                        FormParser.parseQuery(inner!!.body.toString(Charsets.UTF_8))
                    }
                    else -> {
                        mapOf()
                    }
                }
                // Only the response keys are logged, so token values stay out of the log.
                Logger.d("loginResult: result($networkResult) map(${response.keys})")

                val resultMap: Map<String, String>
                // On failure the caller gets an empty map. On success it gets the access token,
                // its secret, the user id (also under "password") and the consumer key and secret.
                if (networkResult.isSuccessful.not()) {
                    resultMap = mapOf()
                } else {
                    val token2 = response["oauth_token"] ?: ""
                    val token2Secret = response["oauth_token_secret"] ?: ""
                    val userId = response["user_id"] ?: ""
                    resultMap = mapOf(
                        "user_id" to userId,
                        "password" to userId,
                        "oauth_token" to token2,
                        "oauth_token_secret" to token2Secret,
                        "oauth_consumer_key" to clientId,
                        "oauth_consumer_secret" to clientSecret
                    )
                }
                callback(networkResult, resultMap)
            }
        }

        // Both are cleared in callback before use, so one login completes at most once.
        private var pendingCallback: ((Map<String, String>) -> Unit)? = null
        private var pendingListener: ((Result, Map<String, String>) -> Unit)? = null

        private var loginEnvironment: String? = null

        // The error Result is built on first use and reused afterwards.
        private val configErrorResult = lazy {
            Result(
                Domain,
                TwitterConfigError,
                "TwitterConfigError",
                mapOf(
                    "suggestion" to "set '$ClientIdKey', '$ClientSecretKey', '$SchemeKey' to meta-data in AndroidManifest.xml"
                )
            )
        }

        private fun getTwitterConfigErrorResult() = configErrorResult.value

        private val customTabsBrowsers = arrayOf(
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev"
        )

        // Looks for services that handle the Custom Tabs action.
        internal fun getCustomTabsPackage(context: Context): String? {
            val intent = Intent("android.support.customtabs.action.CustomTabsService")
            val resolveInfos =
                context.packageManager.queryIntentServices(intent, 0)
            Logger.d("getCustomTabsPackage($resolveInfos)")

            // If exactly one service matches, its package is used whatever it is. Otherwise the
            // first match among the listed Chrome channels wins, and null means the browser
            // fallback is used.
            if (resolveInfos.size == 1) {
                Logger.d("size 1 -> ${resolveInfos.first().serviceInfo.packageName}")
                return resolveInfos.first().serviceInfo.packageName
            }

            val customTabsBPkgs = customTabsBrowsers.toSet()
            resolveInfos.forEach {
                val serviceInfo = it.serviceInfo
                if (serviceInfo != null && customTabsBPkgs.contains(serviceInfo.packageName)) return serviceInfo.packageName
            }
            return null
        }

        // pendingCallback runs on the calling thread, while the listener is posted to the UI
        // thread.
        private fun callback(result: Result, map: Map<String, String>) {
            pendingCallback?.let {
                pendingCallback = null
                it.invoke(map)
            }

            pendingListener?.let {
                pendingListener = null
                ThreadHelper.runOnUiThread {
                    // If loginEnvironment is set, its value is added under "loginEnvironment". For
                    // example, {"user_id":"1"} becomes
                    // {"user_id":"1","loginEnvironment":"CustomTabs"}.
                    val finalMap = loginEnvironment?.let { loginEnv ->
                        map + mapOf("loginEnvironment" to loginEnv)
                    } ?: run {
                        map
                    }
                    it.invoke(result, finalMap)
                }
            }
        }
    }
}
