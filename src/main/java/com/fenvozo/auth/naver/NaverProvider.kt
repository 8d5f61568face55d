/*
 * Supplies Naver as a login provider. login() either returns credentials already held in map, or
 * reads the client id, secret and name from manifest meta-data and starts the SDK flow on the UI
 * thread. NaverLoginCallback and NaverProfileCallback carry the flow on and fill map, so map is
 * state shared by every login on one provider instance. The companion holds the error codes and
 * builds the config and server error results.
 */
package com.fenvozo.auth.naver

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.auth.Provider
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.navercorp.nid.NaverIdLoginSDK

class NaverProvider : Provider {

    @Keep
    companion object {
        @Keep const val Domain = "com.fenvozo.auth.naver"

        @Keep const val NaverConfigError = 30501
        @Keep const val NaverServerError = 30502

        @Keep const val ClientIdKey = "com.fenvozo.auth.naver.client_id"
        @Keep const val ClientSecretKey = "com.fenvozo.auth.naver.client_secret"
        @Keep const val ClientNameKey = "com.fenvozo.auth.naver.client_name"

        /**
         * The result is built once on first use, so every config error hands out the same Result
         * instance.
         */
        private val configErrorLazy = lazy(ConfigErrorResultFactory.instance)

        private fun startNaverLogin(provider: NaverProvider, activity: Activity, clientId: String, clientSecret: String, clientName: String, listener: (Result, Map<String, String>) -> Unit) {
            NaverIdLoginSDK.initialize(activity, clientId, clientSecret, clientName)
            // Logging out first drops any token the SDK still holds, so authenticate starts a new
            // login.
            NaverIdLoginSDK.logout()
            NaverIdLoginSDK.authenticate(activity, NaverLoginCallback(provider, listener))
        }

        private fun getConfigErrorLazy(): Lazy<Result> = configErrorLazy
        private fun getNaverConfigErrorResult(): Result = getConfigErrorLazy().value

        /**
         * Wraps the SDK error code and description as extras of a NaverServerError (30502) result
         * under Domain. A missing description arrives here as an empty string.
         */
        internal fun makeServerErrorResult(errorCode: String, errorDesc: String): Result {
            return Result(
                    Domain,
                    NaverServerError,
                    "NaverServerError",
                    mapOf("errorCode" to errorCode, "errorDesc" to errorDesc)
            )
        }
    }

    @Keep
    override var map: Map<String, String> = mapOf()

    @get:Keep
    override val providerType: Int
        get() = 6

    @get:Keep
    override val providerCode: String
        get() = "NAVER"

    @Keep
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // credentials from an earlier login are handed back as they are
        if(map.isNotEmpty()) {
            listener(Result.successResult, map)
        } else {
            val context: Context = activity.applicationContext
            val clientId = Utils.getStringFromMetaData(context, ClientIdKey)
            val clientSecret = Utils.getStringFromMetaData(context, ClientSecretKey)
            val clientName = Utils.getStringFromMetaData(context, ClientNameKey)

            // A single missing or empty value among the three is enough to fail with the config
            // error, whose suggestion names all three keys.
            if(clientId.isNullOrEmpty() || clientSecret.isNullOrEmpty() || clientName.isNullOrEmpty()) {
                listener(getNaverConfigErrorResult(), mapOf())
                return
            }

            // The SDK calls run on the UI thread, and the listener hears nothing until one of the
            // callbacks reports.
            ThreadHelper.runOnUiThread {
                startNaverLogin(this, activity, clientId, clientSecret, clientName, listener)
            }
        }
    }

    private class ConfigErrorResultFactory : () -> Result {
        companion object {
            val instance: () -> Result = ConfigErrorResultFactory()
        }

        override fun invoke(): Result {
            return Result(
                    Domain,
                    NaverConfigError,
                    "NaverConfigError",
                    mapOf("suggestion" to "set 'com.fenvozo.auth.naver.client_id', 'com.fenvozo.auth.naver.client_secret', 'com.fenvozo.auth.naver.client_name' to meta-data in AndroidManifest.xml")
            )
        }
    }

}
