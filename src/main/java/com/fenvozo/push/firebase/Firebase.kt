/*
 * Implements the Firebase push Provider: fetching the messaging token, registering it, reading and
 * updating push settings, handling notification clicks, and caching the last registration in
 * private SharedPreferences. Each public call wraps the caller's listener so that it first logs a
 * LogEvent and then hands the result to the UI thread, while the request itself is started on the
 * default thread. Registration state is stored as a payload string plus a day key.
 * syncRegistration compares against that state and queries the recipients endpoint only when the
 * stored day key differs from today's. The message listener lives in the companion object, so
 * every instance shares it.
 */
package com.fenvozo.push.firebase

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.annotation.Keep
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.fenvozo.auth.Auth
import com.fenvozo.auth.AuthObserver
import com.fenvozo.auth.InitializeObserver
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.LocalizationObserver
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.sharedPrefrences.remove
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import com.fenvozo.push.Provider
import com.fenvozo.push.PushSettings
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

/**
 * Firebase Pushプロバイダ
 */
class Firebase(context: Context) : Provider {

    @Keep
    companion object {
        /**
         * エラードメイン
         */
        @Keep
        const val Domain = "com.fenvozo.push.firebase"

        /**
         * 権限要求ユニークコード
         */
        @Keep
        const val RequestCode = 51100

        /**
         * Error code reported together with Domain when the Firebase token task fails.
         */
        @Keep
        const val FirebaseServerError = 50101

        /**
         * 現在設定されたPushメッセージ受信リスナー
         */
        internal var messageListener: ((Map<String, String>) -> Unit)? = null

        /**
         * Token の取得. リスナーは非同期で返す.
         */
        internal fun fetchTokenInternal(listener: (Result, String?) -> Unit) {
            // Runs TokenFetchAction on the default thread. The listener is called from the task's
            // completion callback, not on the calling thread. fetchToken and handleIntent both go
            // through here.
            ThreadHelper.runOnDefaultThread(TokenFetchAction(listener))
        }
    }

    /**
     * Stored in the companion object, so a new call replaces the listener for all instances.
     */
    override fun setMessageListener(context: Context, listener: (Map<String, String>) -> Unit) {
        Logger.d("listener($listener)")
        messageListener = listener

        logEvent(context, "Push.setMessageListener")
    }

    /**
     * The auth and localization observers are attached only inside the InitializeObserver
     * callback. Each one receives a task that holds this instance and the constructor's context.
     */
    init {
        InitializeObserver.observe {
            AuthObserver.observe(ReinitializeTask(this, context))

            LocalizationObserver.observe(InitializeTask(this, context))
        }
    }

    override fun registerPush(context: Context, token: String, listener: (Result) -> Unit) {
        Logger.d("context($context) token($token) listener($listener)")

        // Logs the result and then reposts it, so the caller's listener always runs on the UI
        // thread.
        val newListener: (Result) -> Unit = {
            logEvent(context, "Push.registerPush", it)

            Logger.d("result($it)")

            ThreadHelper.runOnUiThread(ResultDelivery(listener, it))
        }

        // The registration request is built and sent off the main thread.
        ThreadHelper.runOnDefaultThread(CreateRegistrationRequest(token, context, this, newListener))
    }

    override fun fetchPushSettings(context: Context, listener: (Result, PushSettings?) -> Unit) {
        Logger.d("context($context) listener($listener)")

        val newListener: (Result, PushSettings?) -> Unit = { result, settings ->
            logEvent(context, "Push.fetchPushSettings", result)

            Logger.d("result($result) settings($settings)")

            ThreadHelper.runOnUiThread(DeliverResultTask(listener, result, settings))
        }

        // Same wrap-and-dispatch pattern as registerPush: the settings are fetched on the default
        // thread and delivered on the UI thread.
        ThreadHelper.runOnDefaultThread(FetchAgreementTask(newListener))
    }

    override fun updatePushSettings(context: Context, settings: PushSettings, listener: (Result, PushSettings?) -> Unit) {
        Logger.d("context($context) settings($settings) listener($listener)")

        // The logged settings are the ones the caller asked for, not the ones the server returned.
        val newListener: (Result, PushSettings?) -> Unit = { result, resultSettings ->
            logEvent(context, "Push.updatePushSettings", result, settings)

            Logger.d("result($result) settings($resultSettings)")

            ThreadHelper.runOnUiThread(SettingsResultInvoker(listener, result, resultSettings))
        }

        ThreadHelper.runOnDefaultThread(AgreeTermsRequest(settings, newListener))
    }

    override fun fetchToken(context: Context, listener: (Result, String?) -> Unit) {
        Logger.d("listener($listener)")

        val newListener: (Result, String?) -> Unit = { result, token ->
            logEvent(context, "Push.fetchToken", result)

            Logger.d("result($result) token($token)")

            ThreadHelper.runOnUiThread(ResultStringInvoker(listener, result, token))
        }

        // Public counterpart of fetchTokenInternal: it adds logging and UI-thread delivery on top
        // of the bare fetch.
        fetchTokenInternal(newListener)
    }

    /**
     * 메시지 핸들링
     */
    override fun handleIntent(context: Context, intent: Intent?) {
        Logger.d("context($context) intent($intent)")

        // A null intent is ignored.
        if (null == intent) return

        // Only intents carrying a "pid" extra count as a notification click. For any other intent,
        // nothing is logged and no link is opened.
        intent.getStringExtra("pid")?.let { pidString ->
            // 读回执
            val pid = JSONObject()
            pid.putIgnoreException("pid", pidString)
            Log.add(context, LogEvent("Push.click", parameters = pid))

            // 推送 token 获取
            val serverUrl = Constants.get("gateway_url", "https://apis.acme.example")
            // The gateway_url constant is read, with a default used when it is not configured.
            val sender = ReadReceiptSender(serverUrl, pidString)
            // The read receipt is sent only once the token is known, because its body carries
            // push_token.
            fetchTokenInternal(sender)

            // 事件执行
            intent.getStringExtra("L")?.let {
                // The "L" extra is opened as an ACTION_VIEW URI. NEW_TASK is needed because the
                // context may not be an Activity.
                val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    // If no installed app can handle the URI, the exception is swallowed and the
                    // click is still logged.
                    context.startActivity(linkIntent)
                } catch (e: ActivityNotFoundException) {
                    // No Handle this intent
                }
            }
        }
    }

    /**
     * Used as the token listener. When the token fetch fails, no read receipt is sent.
     */
    private class ReadReceiptSender(private val serverUrl: String, private val pidString: String) : (Result, String?) -> Unit {
        override fun invoke(result: Result, token: String?) {
            if (result.isSuccessful) {
                // 检查格式是否正确
                val pids = pidString.split(":")
                // The pid must have exactly five colon-separated fields. For example, "1:2:3:4:5"
                // maps in order to schedule_id through language, while "1:2:3:4" returns without
                // sending anything.
                if (pids.size != 5) {
                    return
                }
                // 服务器添加信息
                val info: JSONObject? = JSONObject()
                try {
                    info?.put("schedule_id", pids[0])
                    info?.put("market_game_id", pids[1])
                    info?.put("world_id", pids[2])
                    info?.put("country", pids[3])
                    info?.put("language", pids[4])
                    // A null token is sent as an empty string.
                    info?.put("push_token", token.orEmpty())
                } catch (e: JSONException) {
                    return
                }
                // 请求标志
                val url = "$serverUrl/mobile-push/v1.0/notifications/read"
                // Sends the JSON as a UTF-8 PUT body, and the response is passed to
                // IgnoreResultCallback.
                val req = Request(url, HttpMethod.PUT, info.toString().toByteArray(Charsets.UTF_8), "application/json").setModule("PushFirebase").setVersion("2.6.1")
                Network.performRequest(req, IgnoreResultCallback)
            }
        }
    }

    private class TokenFetchAction(private val listener: (Result, String?) -> Unit) : () -> Unit {
        override fun invoke() {
            // Tasks completion listeners registered without an executor run on the main thread.
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                onTokenTaskComplete(it)
            }
        }

        private fun onTokenTaskComplete(task: Task<String>) {
            if (task.isSuccessful) {
                // A successful task with a null result yields an empty token.
                listener(Result.successResult, task.result.orEmpty())
            } else {
                // On failure, the listener gets a Result built from Domain, FirebaseServerError
                // and the exception message (empty if there is none), along with an empty token.
                listener(Result(Domain, FirebaseServerError, task.exception?.message.orEmpty()), "")
            }
        }
    }

    @Keep
    override fun getProviderCode(): String {
        return "firebase"
    }

    /**
     * Hash and equality depend only on the provider code, so any two Firebase instances are equal.
     * This keeps provider collections from holding duplicates.
     */
    override fun hashCode(): Int {
        return getProviderCode().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return getProviderCode() == (other as? Firebase)?.getProviderCode()
    }

    internal fun updateRegistration(context: Context) {
        // Fetches the token and passes it to RegisterPushOnSuccess, together with this instance
        // and the context.
        fetchToken(context, RegisterPushOnSuccess(this, context))
    }

    internal fun getTodayKey(): String {
        val today = Calendar.getInstance()
        // Builds the year followed by the two-digit Calendar.MONTH and two-digit day.
        // Calendar.MONTH is zero-based. The key is only ever compared for equality, so it changes
        // once per local day.
        return "%d%02d%02d".format(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE))
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("com.fenvozo.push.firebase", Context.MODE_PRIVATE)
    }

    /**
     * The payload and today's key are written together, so syncRegistration can skip the server
     * for the rest of the day.
     */
    internal fun saveRegistration(context: Context, pushData: String) {
        getPreferences(context).run {
            put(context, "registeredPushData", pushData)
            put(context, "lastUpdateDay", getTodayKey())
        }
    }

    /**
     * Removing both keys forces the next syncRegistration to query the server. The current token
     * is then passed to DeletePushTokenRequest.INSTANCE.
     */
    internal fun clearRegistration(context: Context) {
        getPreferences(context).run {
            remove(context, "registeredPushData")
            remove(context, "lastUpdateDay")
        }

        fetchToken(context, DeletePushTokenRequest.INSTANCE)
    }

    /**
     * Counts as logged out whenever Auth holds no access token.
     */
    internal fun isLoggedOut() = Auth.getAccessToken() == null

    /**
     * callback receives whether the stored payload equals the newly built one. On the same day
     * this is answered locally. Otherwise the recipients endpoint is queried, and the response
     * flows through ParseValueResponseListener into RegistrationCallback and then
     * CheckLastUpdateDay, which holds both payloads and the callback.
     */
    internal fun syncRegistration(context: Context, memberNumber: Long, data: JSONObject, callback: (Boolean) -> Unit) {
        getPreferences(context).run {
            // Missing keys read as empty strings.
            val lastUpdateDay = get(context, "lastUpdateDay", "").orEmpty()
            val registeredPushData = get(context, "registeredPushData", "").orEmpty()
            val newPushData = buildRecipientPayload(memberNumber, data)

            // day mismatch
            if (lastUpdateDay.isEmpty() || lastUpdateDay != getTodayKey()) {
                val termsListCallback = CheckLastUpdateDay(callback, registeredPushData, newPushData, this, context, this@Firebase)

                val serverUrl = Constants.get("gateway_url", "https://apis.acme.example")
                val accessToken = Auth.getAccessToken()
                // Without an access token, member number 0 and an empty bearer token are sent.
                val userMemberNumber = accessToken?.user?.memberNumber ?: 0L

                val callbackSetting = RegistrationCallback(termsListCallback, this@Firebase, userMemberNumber)

                val url = "$serverUrl/mobile-push/v1.0/recipients"
                val req = Request(url, HttpMethod.GET, headers = mapOf("authorization" to "bearer ${accessToken?.token.orEmpty()}")).setModule("PushFirebase").setVersion("2.6.1")
                Network.performRequest(req, ParseValueResponseListener(callbackSetting))
            } else {
                // day match
                callback(registeredPushData == newPushData)
            }
        }
    }

    internal fun buildRecipientPayload(memberNumber: Long, data: JSONObject): String {
        // Copies through a string round trip so the caller's JSONObject is not modified.
        val pushData = JSONObject(data.toString())

        // Firebase Push에 필요한 memberNumber용 통합규칙
        pushData.putIgnoreException("memberNumber", memberNumber)

        // For example, data {"a":1} with memberNumber 42 gives a string holding both a and
        // memberNumber 42. Any existing memberNumber key is overwritten.
        return pushData.toString()
    }

    private fun logEvent(context: Context, code: String, result: Result? = null, settings: PushSettings? = null) {
        // Parameters are null when there is no result. Settings are included only alongside a
        // result.
        val rdata = result?.let {
            JSONObject().also { data ->
                data.putIgnoreException("result", it.toJSONObject())

                settings?.let {
                    data.putIgnoreException("settings", it.toJSONObject())
                }
            }
        }
        Log.add(context, LogEvent(code, parameters = rdata))
    }
}
