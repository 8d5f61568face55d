/*
 * Holds the signed-in session for member authentication and exposes the public entry points:
 * initialize, login, register, logout, withdraw, account activation and withdrawal cancellation.
 * Each public call wraps the caller's listener so the outcome is first recorded through logEvent
 * and then delivered on the UI thread, while a separate task object does the work on the default
 * thread. The accessToken field is the shared state. applyAccessToken persists a new token, starts
 * the refresh timer and notifies AuthObserver, and clearSession reverses those steps. The internal
 * request builders assemble JSON bodies from Constants configuration and encrypt credentials with
 * a client key that fetchPublicKey obtains and caches.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Auth {

	/**
	 * Error domain put on every Result this object creates; the integer codes below are paired
	 * with it.
	 */
	@Keep
	const val Domain = "com.fenvozo.auth"

	@Keep
	const val AuthConfigurationError = 30001

	@Keep
	const val UnauthorizedError = 30002

	@Keep
	const val MaintenanceError = 30003

	@Keep
	const val AppUpdateError = 30004

	// Access data, refresh Token is include. nullize on logout
	@get:Keep
	@JvmStatic
	var accessToken: AccessToken? = null
		/**
		 * Only applyAccessToken and clearSession assign it, so outside code changes the session
		 * only through setAccessToken or logout.
		 */
		private set

	@Keep
	@JvmStatic
	fun setAccessToken(context: Context, accessToken: AccessToken) {
		// Passing true also records login history and notifies observers, which an internal apply
		// with false skips.
		applyAccessToken(context, accessToken, true)
	}

	/**
	 * The Result is built on first use, and every later call returns that same instance.
	 */
	private val unauthorizedErrorLazy = lazy { Result(Domain, UnauthorizedError, "UnauthorizedError") }

	/**
	 * Returns the cached [UnauthorizedError] result.
	 */
	@Keep
	fun getUnauthorizedErrorResult(): Result {
		return unauthorizedErrorLazy.value
	}

	internal var tokenRefreshing = false
	/**
	 * Handle of the loop started by startTokenRefreshTimer; it is null when no timer is running.
	 */
	internal var tokenRefreshJob: Job? = null
	/**
	 * Handle of the coroutine started by restartHeartbeat, which cancels any previous one before
	 * launching anew.
	 */
	internal var heartbeatJob: Job? = null

	/**
	 * Client key from fetchPublicKey; once it is non-empty it is kept, and later calls skip the
	 * network.
	 */
	private var publicKey = ""

	/**
	 * Read by the refresh loop each time it wakes; when true, the loop cancels itself instead of
	 * refreshing.
	 */
	internal var refreshPaused = false

	internal fun createConfigurationError(message: String): Result {
		return Result(Domain, AuthConfigurationError, message)
	}

	//#########################################
	// Initialize
	//#########################################

	@Keep
	@JvmStatic
	fun initialize(activity: Activity, listener: (Result) -> Unit) {
		Logger.d("activity($activity) listener($listener)")

		// Logs the outcome with a flush, then hands the result to the caller on the UI thread, so
		// callers never receive it on the worker thread.
		val wrappedListener: (Result) -> Unit = { result: Result ->
			logEvent(activity.applicationContext, "initialize", result, shouldFlush = true)
			Logger.d("result($result)")

			ThreadHelper.runOnUiThread { listener(result) }
		}

		val applicationContext = activity.applicationContext
		// This overload passes a null version, while the overload below forwards its version to
		// both AuthInitializer and the log entry.
		ThreadHelper.runOnDefaultThread(AuthInitializer(wrappedListener, applicationContext, Auth, null, activity))
	}

	@Keep
	@JvmStatic
	fun initialize(activity: Activity, version: String, listener: (Result) -> Unit) {
		Logger.d("activity($activity) listener($listener)")

		val wrappedListener: (Result) -> Unit = { result: Result ->
			logEvent(activity.applicationContext, "initialize", result, shouldFlush = true, version = version)
			Logger.d("result($result)")

			ThreadHelper.runOnUiThread { listener(result) }
		}

		val applicationContext = activity.applicationContext
		ThreadHelper.runOnDefaultThread(AuthInitializer(wrappedListener, applicationContext, Auth, version, activity))
	}

	//#########################################
	// Login
	//#########################################

	@Keep
	@JvmStatic
	fun login(activity: Activity, provider: Provider, listener: (Result, AccessToken?) -> Unit) {
		Logger.d("activity($activity) provider($provider) listener($listener)")

		// The third parameter, named publicKey, shadows the field and is logged as
		// login_environment; buildEventTagJson adds a tag only for successful results.
		val completion: (Result, AccessToken?, String?) -> Unit = { result: Result, accessToken: AccessToken?, publicKey: String? ->
			logEvent(
				activity.applicationContext,
				"login",
				result,
				provider = provider.providerCode,
				shouldFlush = true,
				loginType = "login",
				complexTag = buildEventTagJson(result),
				joinMethod = provider.providerCode,
				loginEnvironment = publicKey
			)

			Logger.d("result($result) accessToken($accessToken)")

			ThreadHelper.runOnUiThread {
				listener(result, accessToken)
			}
		}

		ThreadHelper.runOnDefaultThread(LoginRunnable(completion, provider, activity))
	}

	@Keep
	@JvmStatic
	fun register(activity: Activity, provider: Provider, list: List<TermsOfServiceData>, listener: (Result, AccessToken?) -> Unit) {
		Logger.d("activity($activity) provider($provider) list($list) listener($listener)")

		// Same logging as login but without login_type; the terms list goes to
		// ProviderLoginStarter for the registration request.
		val completion: (Result, AccessToken?, String?) -> Unit = { result: Result, accessToken: AccessToken?, publicKey: String? ->
			logEvent(
				activity.applicationContext,
				"register",
				result,
				provider = provider.providerCode,
				shouldFlush = true,
				complexTag = buildEventTagJson(result),
				joinMethod = provider.providerCode,
				loginEnvironment = publicKey
			)

			Logger.d("result($result) accessToken($accessToken)")

			ThreadHelper.runOnUiThread {
				listener(result, accessToken)
			}
		}

		ThreadHelper.runOnDefaultThread(ProviderLoginStarter(provider, activity, completion, list))
	}

	@Keep
	@JvmStatic
	fun logout(context: Context) {
		Logger.d("context($context)")

		// Logged before clearSession, because clearSession nulls accessToken and the member number
		// would then read as null.
		logEvent(context, "logout", memberNumber = accessToken?.user?.memberNumber)

		clearSession(context)
	}

	//#########################################
	// activateAccount
	//#########################################

	@Keep
	@JvmStatic
	fun activateAccount(context: Context, memberNumber: Long, token: String, listener: (Result) -> Unit) {
		Logger.d("context($context) memberNumber($memberNumber) listener($listener)")

		val completion: (Result) -> Unit = { result: Result ->
			logEvent(context, "Auth.activateAccount", result, memberNumber = memberNumber)

			Logger.d("result($result)")

			ThreadHelper.runOnUiThread {
				listener(result)
			}
		}

		ThreadHelper.runOnDefaultThread(WakeupRequestTask(context, token, memberNumber, completion))
	}

	//#########################################
	// cancelWithdrawal
	//#########################################

	@Keep
	@JvmStatic
	fun cancelWithdrawal(context: Context, token: String, listener: (Result) -> Unit) {
		Logger.d("context($context) listener($listener)")

		val completion: (Result) -> Unit = { result: Result ->
			logEvent(context, "Auth.cancelWithdrawal", result)

			Logger.d("result($result)")

			ThreadHelper.runOnUiThread {
				listener(result)
			}
		}

		ThreadHelper.runOnDefaultThread(UnregisterCancelAction(context, token, completion))
	}

	//#########################################
	// log event
	//#########################################

	internal fun logEvent(
		context: Context,
		eventName: String,
		result: Result? = null,
		memberNumber: Long? = null,
		provider: String? = null,
		shouldFlush: Boolean = false,
		loginType: String? = null,
		complexTag: JSONObject? = null,
		extra: JSONObject? = null,
		joinMethod: String? = null,
		version: String? = null,
		loginEnvironment: String? = null,
	) {

		// Parameters are built only when a result or a member number is given. Without a result,
		// only memberNumber survives, and provider, loginType and the rest are dropped. Example:
		// logout with member 42 and no result gives {"memberNumber":42}; with no token, parameters
		// stay null.
		var jsonObject: JSONObject? = null

		if (result != null) {
			val jsonObj = JSONObject()
			jsonObject = jsonObj
			jsonObj.putIgnoreException("result", result.toJSONObject())

			memberNumber?.let { mnum ->
				jsonObj.putIgnoreException("memberNumber", mnum)
			}
			provider?.let { provider ->
				jsonObj.putIgnoreException("provider", provider)
			}
			loginType?.let { loginType ->
				jsonObj.putIgnoreException("login_type", loginType)
			}
			joinMethod?.let { joinMethod ->
				jsonObj.putIgnoreException("join_method", joinMethod)
			}
			version?.let { version ->
				jsonObj.putIgnoreException("version", version)
			}
			loginEnvironment?.let { loginenv ->
				jsonObj.putIgnoreException("login_environment", loginenv)
			}
		} else if (memberNumber != null) {
			val jsonObj = JSONObject()
			jsonObject = jsonObj
			jsonObj.putIgnoreException("memberNumber", memberNumber)
		}

		// create log entry and save status
		val entry = LogEvent(eventName, parameters = jsonObject, additionalParameters = complexTag)
		// complexTag travels as additionalParameters even when parameters is null, and shouldFlush
		// is handed to ConditionalLogFlush.
		Log.add(context, entry, ConditionalLogFlush(shouldFlush, context))
	}

	internal fun buildEventTagJson(result: Result): JSONObject? {
		var eventTag: JSONObject? = null

		// Failed results return null, so only successful events carry the event_tag entry.
		if (result.isSuccessful) {
			eventTag = JSONObject()
			eventTag.putIgnoreException("event_tag", "stove_mobile_sdk")
		}

		return eventTag
	}

	//#########################################
	// Internal
	//#########################################

	internal fun requestMemberAuth(context: Context, clientKey: String, joinType: Int, request: Map<String, String>, list: List<TermsOfServiceData>, birth: String, nation: String, listener: (Result, AccessToken?) -> Unit) {
		val server = Constants.get("auth_sign_url", "https://auth-api.example")
		val url = "$server/mauth/v5/member"

		val headers = AccessTokenParser.buildHeaders(context, null, Localization.getLanguageString(context))

		val body = JSONObject()

		body.putIgnoreException("game_version", Utils.getAppVersion(context))
		body.putIgnoreException("join_type", joinType)
		body.putIgnoreException("market_game_id", Constants.get("market_game_id", ""))

		// Request keys are mapped as follows: user_id is renamed member_id and encrypted with
		// clientKey, password is encrypted under its own name, and any other key is copied as is.
		request.forEach {
			var requestStr = ""
			var requestValue: String? = it.value

			when (it.key) {
				"user_id" -> {
					requestStr = "member_id"
					requestValue = Utils.encrypt(clientKey, it.value)
				}

				"password" -> {
					requestStr = it.key
					requestValue = Utils.encrypt(clientKey, it.value)
				}
				"fb_account_list" -> {
					requestStr = it.key
					try {
						// A value that fails to parse as a JSON array leaves the key out, and
						// return@forEach skips the generic put below.
						body.putIgnoreException(requestStr, JSONArray(it.value))
					} catch (e: JSONException) {
					}

					return@forEach
				}
				else -> requestStr = it.key
			}

			body.putIgnoreException(requestStr, requestValue)
		}

		body.putIgnoreException("client_key", clientKey)
		body.putIgnoreException("client_did", Utils.encrypt(clientKey, Utils.getDeviceId(context)))

		val serviceId = Constants.get("service_id", "")
		val cloudNation = Constants.get("nation", "")
		val ip = Constants.get("ip", "")

		val gameIdArray = JSONArray()
		val stoveIdArray = JSONArray()

		// Only agreed terms are sent. Those whose serviceId equals the configured service_id go to
		// gameIdArray, and the rest go to stoveIdArray. Each array feeds one of the two
		// terms_agree entries built below.
		list.forEach {
			if (it.isAgreed) {
				if (serviceId == it.serviceId) {
					gameIdArray.put(it.sequence)
				} else {
					stoveIdArray.put(it.sequence)
				}
			}
		}
		//@formatter:off
		val termsAgreeArray = JSONArray().apply {
			put(
				JSONObject().let {
					it.putIgnoreException("service_type"	, "stove.game_id")
					it.putIgnoreException("service_id"		, serviceId)
					it.putIgnoreException("viewarea_id"	, "STC_REMO")
					it.putIgnoreException("platform"		, "MOBILE")
					it.putIgnoreException("terms_nos"		, gameIdArray)
					it.putIgnoreException("nation"			, cloudNation)
					it.putIgnoreException("ip"				, ip)
					it
				}
			)

			put(
				JSONObject().let {
					it.putIgnoreException("service_type"	, "stove.game_id")

					// The environment setting picks the service_id of the second entry; a missing
					// or unknown value falls to the else branch.
					val stoveId = when(Constants.get("environment", "live")) {
						"dev"		-> "Stove"
						"qa"		-> "274"
						"qa2"		-> "274"
						"sandbox"	-> "222"
						else		-> "10"
					}

					it.putIgnoreException("service_id"		, stoveId)
					it.putIgnoreException("viewarea_id"	, "STC_REMO")
					it.putIgnoreException("platform"		, "MOBILE")
					it.putIgnoreException("terms_nos"		, stoveIdArray)
					it.putIgnoreException("nation"			, cloudNation)
					it.putIgnoreException("ip"				, ip)
					it
				}

			)
		}

		body.putIgnoreException("terms_agree", termsAgreeArray)

		body.putIgnoreException("service_id", Constants.get("service_id", ""))

		// Birth is sent only for a non-zero joinType with a non-empty birth.
		if (joinType != 0 && birth.isNotEmpty()) {
			body.putIgnoreException("birth", birth)
		}

		try {
			// Starts from the configured gds object. Example: with joinType 1, birth "19900101"
			// and nation "KR", is_default becomes false and nation becomes "KR". If the config is
			// not valid JSON, gds_info is omitted altogether.
			val gds = JSONObject(Constants.get("gds", "{}"))
			if (joinType != 0 && birth.isNotEmpty() && nation.isNotEmpty()) {
				gds.put("is_default", false)
				gds.put("nation", nation)
			}

			body.putIgnoreException("gds_info", gds)
		} catch (e: JSONException) {
		}

		body.putIgnoreException("device_info", getDeviceInfo())

		// TokenResponseParser receives the listener and turns the response into the (Result,
		// AccessToken?) callback.
		Network.performRequest(
			Request(url, HttpMethod.POST, body.toString().toByteArray(), "application/json", headers)
				.setModule("MemberAuth")
				.setVersion("2.6.1"),
			TokenResponseParser(listener)
		)
	}

	internal fun requestProviderLogin(context: Context, clientKey: String, provider: Provider, map: Map<String, String>, regist_flag: Boolean, listener: (Result, AccessToken?) -> Unit) {
		val server = Constants.get("auth_sign_url", "https://auth-api.example")

		val clientId = Constants.get("client_id", "")
		val serviceId = Constants.get("service_id", "")
		val providerValue = provider.providerCode
		val deviceId = Utils.getDeviceId(context)

		// Inside this block, it is the outer request body, not providerData.
		val body = JSONObject().also {
			it.putIgnoreException("client_id", clientId)
			it.putIgnoreException("client_key", clientKey)
			it.putIgnoreException("service_id", serviceId)
			it.putIgnoreException("provider_cd", providerValue)

			val providerData = JSONObject()

			map.forEach { entry ->
				var requestStr = ""
				var requestValue: String? = ""
				when (entry.key) {
					"user_id" -> {
						requestStr = "user_id"
						requestValue = Utils.encrypt(clientKey, entry.value)
					}
					"password" -> {
						requestStr = "password"
						requestValue = Utils.encrypt(clientKey, entry.value)
					}
					"fb_account_list" -> {
						requestStr = entry.key
						try {
							// Unlike the other keys, fb_account_list lands on the top-level body,
							// because it refers to the outer object here.
							it.putIgnoreException(requestStr, JSONArray(entry.value))
						} catch (e: JSONException) {
						}

						return@forEach
					}
					else -> {
						requestStr = entry.key
						requestValue = entry.value
					}
				}

				providerData.putIgnoreException(requestStr, requestValue)
			}

			it.putIgnoreException("provider_data", providerData)

			try {
				it.putIgnoreException(
					"gds_info",
					JSONObject(Constants.get("gds", "{}"))
				)
			} catch (e: JSONException) {
			}

			val deviceJson: JSONObject = getDeviceInfo()
			// Here client_did goes inside device_info, whereas requestMemberAuth puts it at the
			// top level of the body.
			deviceJson.putIgnoreException("client_did", Utils.encrypt(clientKey, deviceId))
			it.putIgnoreException("device_info", deviceJson)

			// The flag is added only when true; otherwise the key is absent.
			if (regist_flag) {
				it.putIgnoreException("regist_flag", "1")
			}
		}

		val language = Localization.getLanguageString(context)
		val headers = AccessTokenParser.buildHeaders(context)

		AuthHttpClient.signIn(context, server, body, language, headers) { result, json ->
			listener(result, json?.let { AccessToken(it) })
		}
	}

	internal fun fetchPublicKey(context: Context, listener: (Result, String) -> Unit) {
		// A cached key answers at once with a success result, without any request.
		if (publicKey.length > 0) {
			listener(Result.successResult, publicKey)
			return
		}

		val server = Constants.get("gateway_url", "https://gateway-api.example")
		val url = "$server/auth/v4/init"

		val marketGameId = Constants.get("market_game_id", "")
		val language = Localization.getLanguageString(context)
		val headers = AccessTokenParser.buildHeaders(context, null, language)

		val body = JSONObject().also {
			it.putIgnoreException("game_version", Utils.getAppVersion(context))
			it.putIgnoreException("market_game_id", marketGameId)
			it.putIgnoreException("device_info", getDeviceInfo())
		}

		Network.performRequest(
			Request(url, HttpMethod.POST, body.toString().toByteArray(), "application/json", headers)
				.setModule("MemberAuth")
				.setVersion("2.6.1")
		) { clkeyResult: Result, response: Response? ->
			val clientKey = try { response?.body?.let { JSONObject(String(it)).optString("client_key") } ?: "" } catch (e: JSONException) { "" }

			if (clkeyResult.isSuccessful) {
				// The key is stored even if it is empty; an empty cache makes the next call fetch
				// again.
				publicKey = clientKey
				listener(clkeyResult, publicKey)
			} else {
				listener(clkeyResult, "")
			}
		}
	}

	internal fun startTokenRefreshTimer(context: Context) {
		cancelTokenRefreshTimer()

		tokenRefreshJob = CoroutineScope(Dispatchers.Default).launch {
			while (true) {
				// The loop ends once accessToken is null, for example after clearSession. Each
				// pass reads the current token, so a token applied later drives later intervals.
				val token = accessToken ?: break

				val second = (token.expiresIn / 1000)
				// expiresIn is in milliseconds. Example: 3,600,000 gives 3600 s, which is inside
				// 600 s to 3 days, so the wait is 3,600,000 × 0.8 = 2,880,000 ms. Example: 300,000
				// gives 300 s, which is out of range, so the 6-hour default applies and the wait
				// is 17,280,000 ms.
				val refreshAfter = (if (second in 600L..(3 * 24 * 60 * 60L)) second else (6 * 60 * 60L)) * 1000

				delay((refreshAfter * 0.8).toLong())

				if (!refreshPaused) {
					// A failed refresh cancels this job, and the loop stops at its next suspension
					// point.
					token.refresh(context) { if (!it.isSuccessful) cancelTokenRefreshTimer() }
				} else {
					cancelTokenRefreshTimer()
				}
			}
		}
	}

	internal fun restartHeartbeat(context: Context) {
		heartbeatJob?.let {
			it.cancel()
			heartbeatJob = null
		}

		// Falls back to 5 * 60 when heartbeat_sec is not configured.
		val heartbeatSec = Constants.get("heartbeat_sec", 5 * 60)

		heartbeatJob = CoroutineScope(Dispatchers.Default).launch {
			HeartbeatTimerCoroutine(heartbeatSec, context).invoke(this)
		}
	}

	internal fun cancelTokenRefreshTimer() {
		tokenRefreshJob?.let {
			it.cancel()
			tokenRefreshJob = null
		}
	}

	internal fun applyAccessToken(context: Context, newToken: AccessToken, shouldRecordHistory: Boolean) {
		// The callback saves whichever token is current when it fires, not necessarily newToken,
		// then records history and notifies observers.
		newToken.callback = {
			accessToken?.let {
				it.saveToStorage(context)

				recordLoginHistory(context, it)
			}
			AuthObserver.notifyObservers()
		}

		// The token is persisted and the log identity updated before the field changes and the
		// timer starts.
		newToken.saveToStorage(context)

		updateLogUserInfo(context, newToken)
		// Set before the timer starts: its loop ends once it reads no token.
		accessToken = newToken
		startTokenRefreshTimer(context)

		// With false, the token is active but no login history is written and observers are not
		// notified.
		if (!shouldRecordHistory) return

		recordLoginHistory(context, newToken)

		AuthObserver.notifyObservers()
	}

	internal fun updateLogUserInfo(context: Context, token: AccessToken) {
		val userInfo = JSONObject()

		userInfo.put("user_id", token.user.userId)
		userInfo.put("token", token.token)

		if (token.user.providerUsers.isNotEmpty()) {
			// oauth_type comes from the type of the first provider user only.
			userInfo.put("oauth_type", "${token.user.providerUsers.first().type}")
		}

		token.user.gameProfile?.characterNumber?.let {
			// characterNumber is converted to Long before it is stored.
			userInfo.putIgnoreException("character_no", it.toLong())
		}

		token.user.gameProfile?.world?.let {
			userInfo.putIgnoreException("world_id", it)
		}

		Log.setUserInfo(context, userInfo)
	}

	private fun getDeviceInfo(): JSONObject {
		val deviceInfo = CommonLog.makeDeviceInfo()

		// These two keys are removed from the device info built by CommonLog before it is sent in
		// auth requests.
		deviceInfo.remove("carrier")
		deviceInfo.remove("runningPlatformType")

		return deviceInfo
	}

	private fun recordLoginHistory(context: Context, token: AccessToken) {
		// Guest sessions are never written to login history.
		if (token.user.isGuest) {
			return
		}

		val providerUser = token.user.providerUsers.first()
		val type = providerUser.type
		// Type 1 entries keep the refresh token, email and member number; every other type stores
		// only its type.
		val loginHistory =
			if (type == 1) LoginHistory(
				type,
				token.refreshToken,
				providerUser.email,
				token.user.memberNumber
			)
			else LoginHistory(
				type
			)

		AccessToken.addLoginHistory(context, loginHistory)
	}

	internal fun clearSession(context: Context) {
		// Captured before clearing, so observers hear only about a real sign-out; a second logout
		// notifies no one.
		val wasSignedIn = (accessToken != null)

		accessToken = null

		// An empty object replaces the user info set by updateLogUserInfo.
		Log.setUserInfo(context, JSONObject())

		AccessToken.deleteFromStorage(context)

		cancelTokenRefreshTimer()

		if (wasSignedIn) {
			AuthObserver.notifyObservers()
		}
	}

	@Keep
	@JvmStatic
	fun withdraw(context: Context, listener: (Result) -> Unit) {
		Logger.d("context($context) listener($listener)")

		// Logs the result, then delivers it on the UI thread, as the other public calls do.
		val completion: (Result) -> Unit = { result: Result ->
			logEvent(context, "Auth.withdraw", result)

			Logger.d("result($result)")

			ThreadHelper.runOnUiThread { listener(result) }
		}

		ThreadHelper.runOnDefaultThread(WithdrawalRequest(context, completion))
	}
}
