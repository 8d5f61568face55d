/*
 * Signs a user in through an external login app reached by the mstove URI scheme. login returns a
 * stored map at once if it has one; otherwise it records its listener plus a map-storing callback,
 * then posts device and game details to the tempcode endpoint and passes the reply to a parser
 * built around an activity launcher. The app's answer arrives as an Intent at stoveAppResult,
 * which reads the return code and trades a returned authcode for a refresh token. Both listeners
 * live in the companion object, so login must run before the result arrives, and each new login
 * replaces the previous pair.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONObject

class StoveAppProvider : Provider {
    @Keep
    constructor()

    @Keep
    companion object {
        @Keep
        const val StoveAppLoginRequestCode = 8001

        @Keep
        @JvmStatic
        fun isInstalled(context : Context) : Boolean {
            // This only checks that some activity resolves the slogin VIEW URI; the empty
            // authorization value is never sent anywhere.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mstove://slogin?authorization="))
            return Utils.canStartActivity(context, intent)
        }

        // Set by login and cleared in stoveAppResult just before it is invoked, so each result is
        // delivered at most once.
        private var loginListener : ((Result, Map<String, String>) -> Unit)? = null
        private var mapListener : ((Map<String, String>) -> Unit)? = null

        // Posts the authcode to valid_authcode and hands back the network Result as it is, plus
        // the refresh_token field or "" when the body is empty, is not JSON or lacks that field.
        private fun fetchAuthCode(context: Context, authCode: String, callback: (Result, String?) -> Unit) {
            val baseUrl      = Constants.get("gateway_url",   "https://apis.plastove.com")
            val marketGameId = Constants.get("market_game_id", "")
            val locale       = Localization.getLanguageString(context)

            val httpHeaders = AccessTokenParser.buildHeaders(context, language = locale)

            val body = JSONObject().apply {
                putIgnoreException("device_id",     Utils.getDeviceId(context))
                putIgnoreException("authcode",      authCode)
                putIgnoreException("market_game_id", marketGameId)
                putIgnoreException("game_version",  Utils.getAppVersion(context))
            }

            val request = Request("$baseUrl/auth/v3/valid_authcode", HttpMethod.POST, body.toString().toByteArray(), "application/json", httpHeaders)
                .setModule("MemberAuth")
                .setVersion("2.6.1")
            Network.performRequest(request) { result, data ->
                val refreshToken = try {
                    // Any failure while reading the body yields an empty token, so the callback
                    // still runs.
                    if (data!!.body.isNotEmpty()) JSONObject(String(data.body)).optString("refresh_token", "") else ""
                } catch (_: Exception) { "" }
                callback(result, refreshToken)
            }
        }

        private fun stoveAppResultInternal(context : Context, data : Intent?, callback: (Result, Map<String, String>) -> Unit) {
            // A null Intent and a missing return_code extra both become -1, which is reported as a
            // cancel.
            val returnCode = data?.getIntExtra("return_code", -1) ?: -1
            val result = if (returnCode != -1) {
                // For example, 0 starts the authcode exchange, 1001 gives the canceled result, and
                // 42 gives a Result in the com.fenvozo.server domain with code 42 and the app's
                // return_message.
                when (returnCode) {
                    0 -> {
                        val authCode = data?.getStringExtra("authcode") ?: ""
                        // An empty token becomes an empty map, so nothing is stored into the
                        // provider's map.
                        fetchAuthCode(context, authCode) { fetchResult, refreshToken ->
                            callback(fetchResult, if (refreshToken.isNullOrEmpty()) mapOf() else mutableMapOf("refresh_token" to refreshToken))
                        }
                        // Returns because fetchAuthCode calls back later; falling through would
                        // also invoke the callback now with an empty map.
                        return
                    }
                    1001 -> Result.canceledResult
                    else -> Result("com.fenvozo.server", returnCode, data?.getStringExtra("return_message") ?: "")
                }
            }
            else Result.canceledResult

            callback(result, mapOf())
        }

        /**
         * 스토브앱 로그인 결과 처리 함수
         * @param context 액티비티의 컨텍스트 정보 (Activity or Applicaion)
         * @param data 스토브앱 로그인 결과 ( onActivityResult의 Intent data )
         */
        internal fun stoveAppResult(context: Context, data : Intent?) {
            stoveAppResultInternal(context, data) { result, map ->
            // 매개변수 저장을 위한 콜백이 남아 있으면 호출
                mapListener?.let {
                    // Clearing the field before the call means a login started inside the callback
                    // keeps its new listener.
                    mapListener = null
                    it(map)
                }
            // Stove와 연동하는 앱의 스토브 로그인 콜백호출
                loginListener?.let {
                    loginListener = null
                    // The login listener is posted to the UI thread, while the map is stored on
                    // whichever thread delivered the result.
                    ThreadHelper.runOnUiThread { it(result, map) }
                }
            }
        }
    }

    override val providerCode: String
        @Keep
        get() = "SA"

    override val providerType : Int
        @Keep
        get() = 100

    /**
     * Written through mapListener; once it is non-empty, later login calls skip the app and the
     * network.
     */
    @Keep
    override var map = mapOf<String, String>()

    @Suppress("NAME_SHADOWING")
    @Keep
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // 별도의 처리없이 바로 로그인 콜백이 호출되어야 하는 조건 처리
        if (map.isNotEmpty()) {
            // For example, after an earlier exchange stored refresh_token, the listener gets the
            // success result and that map straight away.
            listener(Result.successResult, map)
            return
        }

        loginListener = listener
        mapListener = {
            map = it
        }

        val context = activity.applicationContext
        // When no app can handle the URI, the listener gets a canceled result right away, even
        // though both listener fields above stay set.
        if (!isInstalled(context)) {
            listener(Result.canceledResult, mapOf())
        }
        else {
            val baseUrl      = Constants.get("gateway_url",    "https://apis.plastove.com")
            val marketGameId = Constants.get("market_game_id", "")
            val locale       = Localization.getLanguageString(context)

            val httpHeaders = AccessTokenParser.buildHeaders(context, language = locale)

            val body = JSONObject().apply {
                putIgnoreException("device_id",      Utils.getDeviceId(context))
                putIgnoreException("market_game_id", marketGameId)
                putIgnoreException("game_version",   Utils.getAppVersion(context))
                // key_hash goes only into this tempcode request, not into the authcode exchange.
                putIgnoreException("key_hash",       Constants.get("key_hash", ""))
            }

            val request = Request("$baseUrl/auth/v4/tempcode", HttpMethod.POST, body.toString().toByteArray(), "application/json", httpHeaders)
                .setModule("MemberAuth")
                .setVersion("2.6.1")
            // AuthActivity opens the Stove app for the temporary code; the app's answer comes back
            // to it under StoveAppLoginRequestCode (8001) and goes on to stoveAppResult.
            Network.performRequest(request, TempCodeResponseParser(AuthActivityLauncher(context, activity, listener)))
        }
    }
}
