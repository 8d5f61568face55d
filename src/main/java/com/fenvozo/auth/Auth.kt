/*
 * Runs sign-in, registration, session and account actions, each public call choosing by
 * Constants.enableGUID() between its own flow here and delegating to com.fenvozo.member.auth.Auth.
 * In the delegate branch, tokens and terms cross the boundary by JSON round trip. In the local
 * branch, work starts as a task on the default thread, the outcome is logged through logAuthEvent,
 * and the caller's listener is posted to the UI thread. Session state shared across calls is the
 * cached publicKey, currentAccessToken and the refresh and heartbeat jobs. applyAccessToken and
 * clearSession set that state up and tear it down, while request bodies encrypt sensitive values
 * with the key from the init endpoint.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton, so every caller and every background task reads and writes the same publicKey,
 * currentAccessToken and job fields.
 */
object Auth
{
    // Cached public key returned by the init API
    internal var publicKey: String = ""

    @Keep
    const val Domain = "com.fenvozo.auth"

    // Error codes share Domain. In this object only AuthConfigurationError (through
    // createAuthConfigurationError) and UnauthorizedError (through unauthorizedErrorLazy) are
    // turned into Result values.
    @Keep
    const val AuthConfigurationError = 30001

    @Keep
    const val UnauthorizedError = 30002

    @Keep
    const val MaintenanceError = 30003

    @Keep
    const val AppUpdateError = 30004

    // Built on first access and then reused, so every read of unauthorizedErrorResult returns the
    // same Result instance.
    private val unauthorizedErrorLazy: Result by lazy { Result(Domain, UnauthorizedError, "UnauthorizedError") }
    internal var tokenRefreshPending = false
    // Holds at most one refresh loop. startTokenRefreshTimer cancels the old one before storing a
    // new one, and refresh callbacks compare against it by identity.
    internal var tokenRefreshJob: Job? = null
    // Replaced by startHeartbeat, which cancels any previous job first so only one heartbeat loop
    // is referenced at a time.
    internal var heartbeatJob: Job? = null
    // Read by the refresh loop after each wait. When true, the loop cancels itself instead of
    // refreshing the token.
    internal var refreshSuspended = false

    @get:Keep
    val unauthorizedErrorResult: Result get() = unauthorizedErrorLazy

    // Wraps a message in the configuration error code under Domain.
    internal fun createAuthConfigurationError(message: String): Result =
        Result(Domain, AuthConfigurationError, message)

    internal var currentAccessToken: AccessToken? = null

    @Keep
    @JvmStatic
    fun getAccessToken(): AccessToken? {
        // In GUID mode this returns the held instance. Otherwise each call builds a fresh
        // AccessToken from the member module's token JSON, so two calls never return the same
        // object in that mode.
        return if (Constants.enableGUID()) {
            currentAccessToken
        } else {
            com.fenvozo.member.auth.Auth.accessToken?.let { AccessToken(it.toJSONObject()) }
        }
    }

    @Keep
    @JvmStatic
    fun initialize(activity: Activity, version: String, listener: (Result) -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("activity($activity) version($version) listener($listener)")

            // On the local path, initialization observers are notified before the event is logged
            // and flushed with the version. The caller's listener is posted to the UI thread last.
            val authListener: (Result) -> Unit = { result ->
                notifyInitialized(activity, result)
                logAuthEvent(activity.applicationContext, "initialize", result, shouldFlush = true, version = version)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread { listener(result) }
            }

            // AuthInitializer gets the application context for long-lived use and the Activity
            // itself, and reports back through authListener.
            ThreadHelper.runOnDefaultThread(
                AuthInitializer(
                    authListener,
                    activity.applicationContext,
                    this,
                    version,
                    activity
                )
            )
        } else {
            // In the delegate branch nothing is logged here, and the listener runs on whichever
            // thread the member module calls back on.
            com.fenvozo.member.auth.Auth.initialize(activity, version) { result ->
                notifyInitialized(activity, result)
                listener(result)
            }
        }
    }

    @Keep
    @JvmStatic
    fun initialize(activity: Activity, listener: (Result) -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("activity($activity) listener($listener)")

            val authListener: (Result) -> Unit = { result ->
                notifyInitialized(activity, result)
                logAuthEvent(activity.applicationContext, "initialize", result, shouldFlush = true)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread { listener(result) }
            }

            // Same flow as the versioned overload, but with a null version, so the logged event
            // carries no "version" field.
            ThreadHelper.runOnDefaultThread(
                AuthInitializer(authListener, activity.applicationContext, this, null, activity)
            )
        } else {
            com.fenvozo.member.auth.Auth.initialize(activity) { result ->
                notifyInitialized(activity, result)
                listener(result)
            }
        }
    }

    private fun notifyInitialized(activity: Activity, result: Result) {
        // Observers are only told about successful initialization. Failures reach just the
        // caller's listener.
        if (result.isSuccessful) {
            Logger.d("")
            // The observer list is copied under its own lock, so observers may register or
            // unregister while the copy is being walked.
            val observers = synchronized(InitializeObserver.observers) {
                InitializeObserver.observers.toTypedArray()
            }

            // Observers run on the default thread, not the UI thread, and all of them receive the
            // same Activity.
            ThreadHelper.runOnDefaultThread {
                observers.forEach { observer ->
                    observer(activity)
                }
            }
        }
    }

    // Answers from the cache synchronously when a key is held. Otherwise it asks the init endpoint
    // and caches the key only on success. Calls made before the first response each send their own
    // request.
    fun publicKey(context: Context, listener: (Result, String) -> Unit) {
        if (publicKey.isNotEmpty()) {
            listener(Result.successResult, publicKey)
        } else {
            // The gateway base URL falls back to this default when "gateway_url" is not
            // configured.
            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
            val language = Localization.getLanguageString(context)
            val gameId = Constants.get("market_game_id", "")

            val headers = AuthRequests.buildHeaders(context, language = language)

            val requestBody = JSONObject().apply {
                putIgnoreException("game_version", Utils.getAppVersion(context))
                putIgnoreException("market_game_id", gameId)
                putIgnoreException("device_info", getDeviceInfo())
            }

            // The request is a JSON POST to /auth/v4/init, tagged with module and version for the
            // network layer.
            val request = Request(
                "$gatewayUrl/auth/v4/init",
                HttpMethod.POST,
                requestBody.toString().toByteArray(),
                "application/json",
                headers
            ).setModule("Auth").setVersion("2.6.1")

            Network.performRequest(
                request,
                PublicKeyResponseParser { result, key ->
                    if (result.isSuccessful) {
                        publicKey = key
                        listener(result, key)
                    } else {
                        // On failure the listener gets an empty key and the cache is left unset,
                        // so the next call tries the endpoint again.
                        listener(result, "")
                    }
                },
            )
        }
    }

    internal fun startHeartbeat(context: Context) {
        // Cancelling first ensures a restart never leaves two heartbeat loops running.
        heartbeatJob?.let {
            it.cancel()
            heartbeatJob = null
        }

        // The interval comes from "heartbeat_sec" and defaults to 300 when unset.
        val heartbeatInterval = Constants.get("heartbeat_sec", 300)
        // Each start creates a new CoroutineScope tied to no lifecycle, so heartbeatJob is the
        // only handle that can stop the loop.
        heartbeatJob = CoroutineScope(Dispatchers.Default).launch { HeartbeatTimer(heartbeatInterval, context).run() }
    }

    @Keep
    @JvmStatic
    fun register(activity: Activity, provider: Provider, list: List<TermsOfServiceData>, listener: (Result, AccessToken?) -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("activity($activity) provider($provider) list($list) listener($listener)")

            // The task also reports the login environment, which goes into the event as
            // "login_environment". On success the event carries the tag from buildSuccessEventJson
            // in its extra data.
            val authListener: (Result, AccessToken?, String?) -> Unit = { result, accessToken, environment ->
                logAuthEvent(
                    activity.applicationContext,
                    "register",
                    result,
                    provider = provider.providerCode,
                    shouldFlush = true,
                    extra = buildSuccessEventJson(result),
                    joinMethod = provider.providerCode,
                    environment = environment,
                )

                Logger.d("result($result) accessToken($accessToken)")
                ThreadHelper.runOnUiThread { listener(result, accessToken) }
            }

            // The terms list goes to LoginWithBirthNationTask, which runs the registration on the
            // default thread.
            ThreadHelper.runOnDefaultThread(LoginWithBirthNationTask(provider, activity, authListener, list))
        } else {
            com.fenvozo.member.auth.Auth.register(
                activity,
                provider,
                list.mapNotNull { com.fenvozo.member.auth.termsofservice.TermsOfServiceData.from(it.toJSONObject()) }
            ) { result, accessToken ->
                listener(result, accessToken?.let { AccessToken(it.toJSONObject()) })
            }
        }
    }

    @Keep
    @JvmStatic
    fun login(activity: Activity, provider: Provider, listener: (Result, AccessToken?) -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("activity($activity) provider($provider) listener($listener)")

            // Same logging as register plus login_type "login", so the two actions can be told
            // apart in the event data.
            val authListener = { result: Result, accessToken: AccessToken?, environment: String? ->
                logAuthEvent(
                    activity.applicationContext,
                    "login",
                    result,
                    provider = provider.providerCode,
                    shouldFlush = true,
                    loginType = "login",
                    extra = buildSuccessEventJson(result),
                    joinMethod = provider.providerCode,
                    environment = environment,
                )

                Logger.d("result($result) accessToken($accessToken)")
                ThreadHelper.runOnUiThread { listener(result, accessToken) }
            }

            // ProviderLoginStarter drives the provider's own sign-in and then reports back through
            // authListener.
            ThreadHelper.runOnDefaultThread(ProviderLoginStarter(authListener, provider, activity))
        } else {
            com.fenvozo.member.auth.Auth.login(
                activity,
                when (provider) {
                    is StoveAppProvider -> com.fenvozo.member.auth.StoveAppProvider()
                    else -> provider
                }
            ) { result, accessToken ->
                listener(result, accessToken?.let { AccessToken(it.toJSONObject()) })
            }
        }
    }

    // Builds the body synchronously and hands it to callback before returning. For example, data
    // {"user_id":"a","token":"t"} becomes provider_data {"user_id":<encrypted "a">,"token":"t"}
    // next to client_id, client_key, service_id, provider_cd, gds_info and device_info.
    internal fun buildProviderAuthBody(
        publicKey: String,
        gameId: String,
        serviceId: String,
        providerCode: String,
        deviceId: String,
        data: Map<String, String>,
        callback: (JSONObject) -> Unit,
    ) {
        val body = JSONObject().apply { putIgnoreException("client_id", gameId) }
        body.putIgnoreException("client_key", publicKey)
        body.putIgnoreException("service_id", serviceId)
        body.putIgnoreException("provider_cd", providerCode)
        val providerData = JSONObject()

        // map is used only to visit the entries, and its result is thrown away.
        data.map {
            // "password" and "user_id" are encrypted with the public key. A parsable
            // "fb_account_list" goes to the top level rather than into provider_data, and any
            // other key is copied as plain text.
            when (it.key) {
                "password" -> providerData.putIgnoreException(it.key, Utils.encrypt(publicKey, it.value))
                "user_id" -> providerData.putIgnoreException(it.key, Utils.encrypt(publicKey, it.value))
                "fb_account_list" -> try {
                    body.putIgnoreException(it.key, JSONArray(it.value))
                } catch (e: JSONException) {
                    // An invalid account list is skipped
                }
                else -> providerData.putIgnoreException(it.key, it.value)
            }
        }

        body.putIgnoreException("provider_data", providerData)

        try {
            // The "gds" setting is parsed as a JSON object. If it is malformed, gds_info is left
            // out of the body.
            val gds = JSONObject(Constants.get("gds", "{}"))
            body.putIgnoreException("gds_info", gds)
        } catch (e: JSONException) {
            // Ignore
        }

        // The device id is encrypted with the same public key before it is added to the device
        // info.
        val device = getDeviceInfo().apply {
            putIgnoreException("client_did", Utils.encrypt(publicKey, deviceId))
        }
        body.putIgnoreException("device_info", device)

        callback(body)
    }

    // Starts from CommonLog's device info and drops carrier and runningPlatformType before it goes
    // into auth requests.
    private fun getDeviceInfo(): JSONObject {
        return CommonLog.makeDeviceInfo().apply {
            remove("carrier")
            remove("runningPlatformType")
        }
    }

    internal fun logAuthEvent(
        context: Context,
        action: String,
        result: Result? = null,
        memberNumber: Long? = null,
        provider: String? = null,
        shouldFlush: Boolean = false,
        loginType: String? = null,
        extra: JSONObject? = null,
        additionalData: JSONObject? = null,
        joinMethod: String? = null,
        version: String? = null,
        environment: String? = null,
    ) {
        // The params object is built only when a result is given. Without one, just memberNumber
        // is kept and provider, login type and the rest are dropped. Logout with member number 5
        // gives {"memberNumber":5}, and with neither value the params are null.
        val jsonObject = result?.let {
            JSONObject().apply {
                putIgnoreException("result", it.toJSONObject())
                memberNumber?.let { mn -> putIgnoreException("memberNumber", mn) }
                provider?.let { p -> putIgnoreException("provider", p) }
                loginType?.let { lt -> putIgnoreException("login_type", lt) }
                joinMethod?.let { jm -> putIgnoreException("join_method", jm) }
                version?.let { v -> putIgnoreException("version", v) }
                environment?.let { env -> putIgnoreException("login_environment", env) }
            }
        } ?: memberNumber?.let {
            JSONObject().apply { putIgnoreException("memberNumber", it) }
        }

        val logEvent = LogEvent(action, null, null, null, jsonObject, extra, false)
        // Whether the log is flushed right away is left to LogFlushCallback, driven by
        // shouldFlush.
        val flushCallback = LogFlushCallback(shouldFlush, context)
        Log.add(context, logEvent, flushCallback)
    }

    internal fun buildSuccessEventJson(result: Result): JSONObject? {
        // A successful result yields {"event_tag":"stove_mobile_sdk"}. A failure yields null, so
        // the event carries no extra data.
        return if (result.isSuccessful) {
            JSONObject().apply { putIgnoreException("event_tag", "stove_mobile_sdk") }
        } else null
    }

    @Keep
    @JvmStatic
    fun setAccessToken(context: Context, accessToken: AccessToken) {
        if (Constants.enableGUID()) {
            // A token set from outside is always treated as a new session: it is saved, recorded
            // in login history and announced to observers.
            applyAccessToken(context, accessToken, shouldNotify = true)
        } else {
            // The member module gets its own AccessToken built from this token's JSON.
            com.fenvozo.member.auth.Auth.setAccessToken(context, accessToken.run {
                com.fenvozo.member.auth.AccessToken(toJSONObject())
            })
        }
    }

    internal fun applyAccessToken(context: Context, accessToken: AccessToken, shouldNotify: Boolean) {
        // This callback runs later, outside this method. It re-reads the current session token
        // rather than the one it is attached to, saves it, records history and notifies observers.
        accessToken.callback = {
            getAccessToken()?.let {
                it.saveToStorage(context)
                addLoginHistories(context, it)
            }
            AuthObserver.notifyObservers()
        }

        // The token is stored and logged, then becomes currentAccessToken before the refresh timer
        // reads it. Observers are notified last, so they see a fully applied session.
        accessToken.saveToStorage(context)
        updateLogUserInfo(context, accessToken)
        currentAccessToken = accessToken
        startTokenRefreshTimer(context)

        // With shouldNotify false the token is still stored and the timer started, but login
        // history and observers are skipped.
        if (shouldNotify) {
            addLoginHistories(context, accessToken)
            AuthObserver.notifyObservers()
        }
    }

    // Runs one refresh loop that sleeps for 80% of the token lifetime and then refreshes. A
    // lifetime of 3,600,000 ms gives 3600 s, which is within bounds, so the wait is 2,880,000 ms
    // (48 min).
    internal fun startTokenRefreshTimer(context: Context) {
        cancelTokenRefreshTimer()

        tokenRefreshJob = CoroutineScope(Dispatchers.Default).launch {
            // The loop keeps its own Job so the refresh callback can tell whether this loop has
            // since been replaced.
            val thisJob = coroutineContext[Job]
            while (true) {
                // The token is read again on each pass, so a refreshed token sets the next wait.
                // With no session the loop ends.
                val token = getAccessToken() ?: break

                // Dividing by 1000 gives seconds, consistent with the delay below multiplying by
                // 1000 again.
                var expireTime = token.expiresIn / 1000
                val MIN_REFRESH_DELAY = 10 * 60L // 10 min
                val MAX_REFRESH_DELAY = 72 * 60 * 60L // 72 hour
                val FALLBACK_REFRESH_DELAY = 6 * 60 * 60L // 6 hour

                // Lifetimes outside 10 minutes to 72 hours use the 6-hour fallback. For example,
                // 300 s gives 21,600 s and a wait of 17,280,000 ms (4.8 h).
                if (expireTime < MIN_REFRESH_DELAY || expireTime > MAX_REFRESH_DELAY )
                {
                    expireTime = FALLBACK_REFRESH_DELAY
                }

                // Refresh when 80% of the lifetime has passed
                delay((expireTime * 1000 * 0.8).toLong())

                // Cancelling here stops tokenRefreshJob, which is this loop unless it was
                // replaced. Cancellation takes effect at the next delay, because that delay is
                // where the loop next suspends.
                if ( refreshSuspended )
                {
                    cancelTokenRefreshTimer()
                }
                else
                {
                    // The refresh is asynchronous, and the loop goes on to its next wait without
                    // waiting for the result. A failure cancels the job and with it that wait,
                    // unless a newer timer has replaced this one by then.
                    token.refresh(context) { result ->
                        if ( !result.isSuccessful && tokenRefreshJob === thisJob )
                        {
                            cancelTokenRefreshTimer()
                        }
                    }
                }
            }
        }
    }

    internal fun cancelTokenRefreshTimer() {
        // Safe to call repeatedly: with no job stored it does nothing, and afterwards the field is
        // null.
        tokenRefreshJob?.let {
            it.cancel()
            tokenRefreshJob = null
        }
    }

    internal fun updateLogUserInfo(context: Context, accessToken: AccessToken) {
        // The log user info carries user_id and token. If several provider users are logged in,
        // oauth_type ends up as the last one's type because each put overwrites the previous
        // value.
        val userInfo = JSONObject().apply {
            put("user_id", accessToken.user.userId)
            put("token", accessToken.token)

            if (accessToken.user.providerUsers.isNotEmpty()) {
                accessToken.user.providerUsers.forEach { provider ->
                    if (provider.isLogin) {
                        put("oauth_type", provider.type.toString())
                    }
                }
            }
            // character_no and world_id are added only when the user has a game profile with those
            // values.
            accessToken.user.gameProfile?.characterNumber?.let {
                putIgnoreException("character_no", it.toLong())
            }
            accessToken.user.gameProfile?.world?.let {
                putIgnoreException("world_id", it)
            }
        }
        Log.setUserInfo(context, userInfo)
    }

    internal fun addLoginHistories(context: Context, accessToken: AccessToken) {
        // Guests get no history. Otherwise each logged-in provider user adds one entry, and every
        // entry shares the token's refresh token and member number.
        if (!accessToken.user.isGuest) {
            accessToken.user.providerUsers.forEach {
                if (it.isLogin) {
                    AccessToken.addLoginHistory(
                        context,
                        LoginHistory(
                            it.type,
                            accessToken.refreshToken,
                            it.email,
                            accessToken.user.memberNumber,
                            it.isMain
                        )
                    )
                }
            }
        }
    }

    @Keep
    @JvmStatic
    fun logout(context: Context) {
        if (Constants.enableGUID()) {
            Logger.d("context($context)")
            // The member number is read before clearSession removes the token, so the logout event
            // can still name the user. The event is not flushed immediately.
            val memberNumber = getAccessToken()?.user?.memberNumber
            logAuthEvent(context, "logout", memberNumber = memberNumber)
            clearSession(context)
        } else {
            com.fenvozo.member.auth.Auth.logout(context)
        }
    }

    internal fun clearSession(context: Context) {
        // Checking for a token before nulling it means observers hear about a logout only when a
        // session existed, so a second logout sends no notice.
        val hadToken = getAccessToken() != null
        currentAccessToken = null
        // Clearing the user info keeps later log events from carrying the old user id and token.
        Log.setUserInfo(context, JSONObject())
        AccessToken.deleteFromStorage(context)
        cancelTokenRefreshTimer()
        if (hadToken) {
            AuthObserver.notifyObservers()
        }
    }

    // Maps the "environment" setting to a service id. "qa" and "qa2" share one value, and any
    // unknown or missing environment falls to the live value.
    private fun getServiceIdForEnvironment(): String =
        when (Constants.get("environment", "live")) {
            "dev" -> "Stove"
            "qa" -> "274"
            "qa2" -> "274"
            "sandbox" -> "222"
            else -> "10"
        }

    // Collects the sequences of agreed terms that belong to this environment's service. In live,
    // terms (agreed, "10", 3), (not agreed, "10", 4) and (agreed, "222", 5) give terms_nos [3].
    internal fun buildTermsAgreeJson(terms: List<TermsOfServiceData>): JSONObject {
        val nation = Constants.get("nation", "")
        val ip = Constants.get("ip", "")
        val terms_nos = JSONArray()

        terms.forEach {
            // The service id is looked up again for every term, so a setting changed mid-loop
            // would apply to later terms.
            if (it.isAgreed && getServiceIdForEnvironment() == it.serviceId) {
                terms_nos.put(it.sequence)
            }
        }

        return JSONObject().apply {
            putIgnoreException("service_type", "stove.game_id")
            putIgnoreException("service_id", getServiceIdForEnvironment())
            putIgnoreException("viewarea_id", "STC_REMO")
            putIgnoreException("platform", "MOBILE")
            putIgnoreException("terms_nos", terms_nos)
            putIgnoreException("nation", nation)
            putIgnoreException("ip", ip)
        }
    }

    // Same as buildTermsAgreeJson, but matched against the configured service id
    internal fun buildTermsRequestJson(terms: List<TermsOfServiceData>): JSONObject {
        val serviceId = Constants.get("service_id", "")
        val nation = Constants.get("nation", "")
        val ip = Constants.get("ip", "")
        val terms_nos = JSONArray()

        terms.forEach {
            if (it.isAgreed && serviceId == it.serviceId) {
                terms_nos.put(it.sequence)
            }
        }

        return JSONObject().apply {
            putIgnoreException("service_type", "stove.game_id")
            putIgnoreException("service_id", serviceId)
            putIgnoreException("viewarea_id", "STC_REMO")
            putIgnoreException("platform", "MOBILE")
            putIgnoreException("terms_nos", terms_nos)
            putIgnoreException("nation", nation)
            putIgnoreException("ip", ip)
        }
    }

    @Keep
    @JvmStatic
    fun activateAccount(context: Context, memberNumber: Long, token: String, listener: (Result) -> Unit) {
        if (Constants.enableGUID()) {
            // The activation token is masked in the debug log. The member number is passed
            // positionally as memberNumber in the logged event.
            Logger.d("context($context) memberNumber($memberNumber) token(***) listener($listener)")
            val authListener: (Result) -> Unit = { result ->
                logAuthEvent(context, "Auth.activateAccount", result, memberNumber)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(ResultDeliveryAction(listener, result))
            }

            // WakeupRequest runs on the default thread, and its result goes to the caller on the
            // UI thread through ResultDeliveryAction.
            ThreadHelper.runOnDefaultThread(WakeupRequest(context, token, memberNumber, authListener))
        } else {
            com.fenvozo.member.auth.Auth.activateAccount(context, memberNumber, token) { result -> listener(result) }
        }
    }

    @Keep
    @JvmStatic
    fun withdraw(context: Context, listener: (Result) -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            val resultListener: (Result) -> Unit = { result ->
                logAuthEvent(context, "Auth.withdraw", result)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(ResultReportCallback(listener, result))
            }

            // WithdrawalRequest runs on the default thread. The result is logged as
            // "Auth.withdraw" before ResultReportCallback delivers it on the UI thread.
            ThreadHelper.runOnDefaultThread(WithdrawalRequest(context, resultListener))
        } else {
            com.fenvozo.member.auth.Auth.withdraw(context) { result -> listener(result) }
        }
    }

    @Keep
    @JvmStatic
    fun cancelWithdrawal(context: Context, token: String, listener: (Result) -> Unit) {
        if (Constants.enableGUID()) {
            // The cancellation token is masked in the debug log.
            Logger.d("context($context) token(***) listener($listener)")
            val resultListener: (Result) -> Unit = { result ->
                logAuthEvent(context, "Auth.cancelWithdrawal", result)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(ResultDeliveryRunnable(listener, result))
            }

            // UnregisterCancelRequest does the work on the default thread, and
            // ResultDeliveryRunnable delivers the result on the UI thread.
            ThreadHelper.runOnDefaultThread(UnregisterCancelRequest(context, token, resultListener))
        } else {
            com.fenvozo.member.auth.Auth.cancelWithdrawal(context, token) { result -> listener(result) }
        }
    }

    // Gathers client id, service id, language and device id from configuration, builds the
    // provider body, and passes it to SignUpRequestCallback. Because buildProviderAuthBody calls
    // back synchronously, that callback receives the body on the calling thread.
    internal fun requestAuthSignature(
        context: Context,
        publicKey: String,
        provider: Provider,
        providerAuthData: Map<String, String>,
        terms: List<TermsOfServiceData>,
        listener: (Result, AccessToken?) -> Unit
    ) {
        val baseUrl = Constants.get("auth_sign_url", "https://s-api.auth.example")
        val gameId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")
        val language = Localization.getLanguageString(context)
        val deviceId = Utils.getDeviceId(context)

        buildProviderAuthBody(
            publicKey,
            gameId,
            serviceId,
            provider.providerCode,
            deviceId,
            providerAuthData,
            SignUpRequestCallback(provider, terms, context, baseUrl, language, listener)
        )
    }

    // Posts a registration to /mauth/v5/member. Unlike buildProviderAuthBody, provider fields sit
    // at the top level and "user_id" is sent as "member_id". The listener always gets a null
    // token, whatever the result.
    fun requestMemberRegistration(
        context: Context,
        publicKey: String,
        joinType: Int,
        providerLoginMap: Map<String, String>,
        list: List<TermsOfServiceData>,
        birth: String,
        nation: String,
        listener: (Result, AccessToken?) -> Unit
    ) {
        val serverUrl = Constants.get("auth_sign_url", "https://s-api.auth.example")
        val language = Localization.getLanguageString(context)

        val headers = AuthRequests.buildHeaders(context, language = language)

        val body = JSONObject().apply {
            putIgnoreException("game_version", Utils.getAppVersion(context))
            putIgnoreException("join_type", joinType)
            putIgnoreException("market_game_id", Constants.get("market_game_id", ""))

            // Keys are handled as in buildProviderAuthBody, except that a parsable
            // "fb_account_list" and every plain value land directly in the body.
            providerLoginMap.map {
                when (it.key) {
                    "password" -> putIgnoreException(it.key, Utils.encrypt(publicKey, it.value))
                    "user_id" -> putIgnoreException("member_id", Utils.encrypt(publicKey, it.value))
                    "fb_account_list" -> try {
                        putIgnoreException(it.key, JSONArray(it.value))
                    } catch (e: JSONException) {
                        // An invalid account list is skipped
                    }
                    else -> putIgnoreException(it.key, it.value)
                }
            }

            putIgnoreException("client_key", publicKey)
            putIgnoreException("client_did", Utils.encrypt(publicKey, Utils.getDeviceId(context)))
            putIgnoreException("service_id", Constants.get("service_id", ""))
            // terms_agree is an array holding the single object from buildTermsAgreeJson, so only
            // this environment's agreed terms are sent.
            putIgnoreException("terms_agree", JSONArray().put(buildTermsAgreeJson(list)))

            // A birth date is sent only for a non-zero joinType. With joinType 0, both birth and
            // the gds overrides below are left out.
            if (joinType != 0 && birth.isNotEmpty()) {
                putIgnoreException("birth", birth)
            }

            try {
                val gds = JSONObject(Constants.get("gds", "{}"))
                // Only when joinType is non-zero and both birth and nation are given is the
                // configured gds marked non-default and its nation replaced. Malformed "gds" drops
                // gds_info entirely.
                if (joinType != 0 && birth.isNotEmpty() && nation.isNotEmpty()) {
                    gds.put("is_default", false)
                    gds.put("nation", nation)
                }
                putIgnoreException("gds_info", gds)
            } catch (e: JSONException) {
            }

            putIgnoreException("device_info", getDeviceInfo())
        }

        val request = Request(
            "$serverUrl/mauth/v5/member",
            HttpMethod.POST,
            body.toString().toByteArray(),
            "application/json",
            headers
        ).setModule("Auth").setVersion("2.6.1")

        // CodeResponseHandler2 turns the response into a Result, and the listener receives it with
        // no access token.
        Network.performRequest(
            request,
            CodeResponseHandler2 { result ->
                listener(result, null)
            }
        )
    }
}
