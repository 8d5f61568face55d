package com.fenvozo.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONObject

/**
 * Provider implementation for Stove App authentication (providerType = 100).
 *
 * When the Stove app is installed, a temp code is requested from auth/v4/tempcode
 * and the response is handed to [TempCodeHandler].
 */
class StoveAppProvider @Keep constructor() : Provider {
    @Keep
    override var map: Map<String, String> = emptyMap()

    @get:Keep
    override val providerType: Int
        get() = 100

    @get:Keep
    override val providerCode: String
        get() = "SA"

    @Keep
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // A non-empty map from an earlier login is reported as success at once. No request is made
        // and the Stove app is not opened.
        if (map.isNotEmpty()) {
            listener(Result.successResult, map)
            return
        }

        // Stored statically so the result coming back from the Stove app can reach this listener
        // and set map. A second login before dispatch replaces the earlier listener.
        pendingListener = listener
        mapCallback = { m -> map = m }

        val mapFwd = MapResultForwarder(listener)
        val context = activity.applicationContext
        // Without a handler for the mstove scheme, the caller gets a canceled result with an empty
        // map.
        if (!isInstalled(context)) {
            mapFwd(Result.canceledResult, emptyMap())
        } else {
            val tempCodeHandler = TempCodeHandler(context, activity, mapFwd)
            val requestContext = activity.applicationContext
            val gatewayUrl = Constants.get("gateway_url", "https://api.gateway.example")
            val marketGameId = Constants.get("market_game_id", "")

            val language = Localization.getLanguageString(requestContext)
            // Headers are built and sent with this request.
            val headers = AuthRequests.buildHeaders(requestContext, language = language)

            val body = JSONObject()
            body.putIgnoreException("device_id", Utils.getDeviceId(requestContext))
            body.putIgnoreException("market_game_id", marketGameId)
            body.putIgnoreException("game_version", Utils.getAppVersion(requestContext))
            body.putIgnoreException("key_hash", Constants.get("key_hash", ""))

            val tempCodeListener = TempCodeListener(tempCodeHandler)

            // The body is sent as JSON bytes; toByteArray uses UTF-8.
            val request = Request("$gatewayUrl/auth/v4/tempcode", HttpMethod.POST, body.toString().toByteArray(), "application/json", headers)
                .setModule("Auth")
                .setVersion("2.6.1")

            Network.performRequest(request, TempCodeNetworkCallback(tempCodeListener))
        }
    }

    companion object {
        @Keep
        const val StoveAppLoginRequestCode = 8001

        /**
         * Callbacks stored by [login] and cleared once the Stove app result is dispatched.
         */
        internal var pendingListener: ((Result, Map<String, String>) -> Unit)? = null
        internal var mapCallback: ((Map<String, String>) -> Unit)? = null

        /**
         * Checks if Stove mobile app is installed by verifying deep link handler availability.
         */
        @Keep
        @JvmStatic
        fun isInstalled(context: Context): Boolean {
            // The authorization value is left empty because only whether the scheme resolves to an
            // activity matters.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mstove://slogin?authorization="))
            return Utils.canStartActivity(context, intent)
        }

        /**
         * Handles the result returned from the Stove app.
         */
        internal fun stoveAppResult(context: Context, data: Intent?) {
            // Results go through LoginResultDispatcher, which hands them to the listener and map
            // callback stored by login.
            stoveAppResultInternal(context, data, LoginResultDispatcher)
        }

        /**
         * Processes the result intent, extracts the auth code from extras,
         * and forwards it via the provided callback.
         *
         * @param context Application context.
         * @param data The intent returned from the Stove app.
         * @param callback Receives the result and a map with the auth code.
         */
        private fun stoveAppResultInternal(
            context: Context,
            data: Intent?,
            callback: (Result, Map<String, String>) -> Unit,
        ) {
            // -1 covers both a null intent and a missing return_code extra; both end up canceled.
            var result = -1
            var tempCode = ""

            if (data != null) {
                result = data.getIntExtra("return_code", -1)

                // Only return_code 0 carries an authcode. For any other code, return_message
                // becomes the error text.
                if (result == 0) {
                    tempCode = data.getStringExtra("authcode") ?: ""
                } else {
                    tempCode = data.getStringExtra("return_message") ?: ""
                }
            }

            val loginResult: Result
            // Stays empty for every outcome except success, so callers only find "authcode" on
            // return_code 0.
            var authcode: Map<String, String> = emptyMap()

            when (result) {
                -1 -> {
                    loginResult = Result.canceledResult
                }
                0 -> {
                    loginResult = Result.successResult
                    authcode =
                        mutableMapOf(
                            "authcode" to tempCode,
                        )
                }
                // 1001 is reported as a cancellation, the same as -1, not as a server error.
                1001 -> {
                    loginResult = Result.canceledResult
                }
                else -> {
                    // For example, return_code 7 with message "x" yields
                    // Result("com.fenvozo.server", 7, "x").
                    loginResult = Result("com.fenvozo.server", result, tempCode)
                }
            }

            callback(loginResult, authcode)
        }

        /**
         * Validates the auth code via auth/v3/valid_authcode.
         */
        private fun fetchAuthCode(context: Context, authCode: String, callback: (Result, String?) -> Unit) {
            val gatewayUrl = Constants.get("gateway_url", "https://api.gateway.example")
            val marketGameId = Constants.get("market_game_id", "")

            val language = Localization.getLanguageString(context)
            val headers = AuthRequests.buildHeaders(context, language = language)

            // Carries the auth code together with the same device, market game and version fields
            // as the tempcode body.
            val body = JSONObject()
            body.putIgnoreException("device_id", Utils.getDeviceId(context))
            body.putIgnoreException("authcode", authCode)
            body.putIgnoreException("market_game_id", marketGameId)
            body.putIgnoreException("game_version", Utils.getAppVersion(context))

            val authenticationCallback = AuthCodeCallbackAdapter(callback)

            val request = Request("$gatewayUrl/auth/v3/valid_authcode", HttpMethod.POST, body.toString().toByteArray(), "application/json", headers)
                .setModule("Auth")
                .setVersion("2.6.1")

            val networkCallback = RefreshTokenCallback(authenticationCallback)

            Network.performRequest(request, networkCallback)
        }
    }
}
