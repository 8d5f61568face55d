/*
 * Collects log events, encrypts them, stores them in a Room database and uploads them to a log
 * server in batches; it also measures play time and reports it. add and addLatencyLog build a JSON
 * record on the single-threaded scope, encrypt it and insert it. Once the stored count reaches
 * minimumLogFireCount they call sendPendingLogs, which loads, decrypts, posts and deletes batches
 * until the store is empty or a post fails. Play time is tracked through startTimeSec and
 * playTimerJob. These are shared by runPlayTimer, requestPlayTime and stopPlayTimer, and driven by
 * setUserInfo and the lifecycle callbacks that setLifecycleCallback registers.
 */
package com.fenvozo.log

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.localization.LocalizationObserver
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 사용자의 Log를 수집해 로그서버에 전달하는 log SDK module입니다.
 */

object Log {
    /**
     * Backed by a single-thread executor, so every block launched here runs one at a time in
     * launch order; the play timer runs on Dispatchers.Default instead.
     */
    internal val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    /**
     * Start of the current play-time interval in epoch seconds; null means no interval is running,
     * and requestPlayTime then returns without sending.
     */
    private var startTimeSec: Long? = null
    /**
     * Set to true in onActivityStopped when the app is no longer in the foreground;
     * onActivityStarted reads it once to restart the play timer on return.
     */
    private var inForeground = false
    private var playTimerJob:Job? = null
    private var initialized = false
    /**
     * Flag checked at the start of sendPendingLogs; while it is set, a new call returns at once
     * and the stored logs wait for a later call.
     */
    private var sendingLogs = AtomicBoolean()

    /**
     * 로그를 추가합니다.
     * @param context context
     * @param event 로그 이벤트
     * @param callback 로그를 내부 저장소에 저장한 후에 호출됩니다.
     */
    @Keep
    @JvmStatic
    @JvmOverloads
    fun add(context: Context, event: LogEvent, callback: ((Result) -> Unit)? = null) {
        // Only the first add after process start flips the flag and runs VersionLogger on the
        // default thread.
        if (!initialized) {
            initialized = !initialized
            ThreadHelper.runOnDefaultThread(VersionLogger(context))
        }

        // Building, encrypting and storing happen on scope, so the caller returns before the log
        // is saved.
        scope.launch{
            var logInfo = CommonLog.buildLogInfo(context)
            // Additional parameters are merged at the top level of the record, next to the common
            // fields from CommonLog.buildLogInfo.
            event.additionalParameters?.let { params ->
                for (key in params.keys()) {
                    val value = params.get(key)
                    logInfo.putIgnoreException(key, value)
                }
            }
            val actionInfo = JSONObject()

            // Custom actions also carry both categories and the simple value under
            // "custom_action_info"; other events store only type and param under "action_info".
            val actionInfoKey = if(event.isCustomAction) {
                actionInfo.putIgnoreException("action_type", event.name)
                actionInfo.putIgnoreException("action_category1", event.category1)
                actionInfo.putIgnoreException("action_category2", event.category2)
                actionInfo.putIgnoreException("action_simple_value", event.simpleValue)
                actionInfo.putIgnoreException("action_param", event.parameters)
                "custom_action_info"
            } else {
                actionInfo.putIgnoreException("action_type", event.name)
                actionInfo.putIgnoreException("action_param", event.parameters)
                "action_info"
            }

            logInfo.putIgnoreException(actionInfoKey, actionInfo)
            EncryptedLogData.factory
                    .encrypt(context, logInfo.toString())
                    .let { data ->
                        LogRoomDatabase.instanceProvider.get(
                                context).logDao().apply {
                            insert(data)

                            // The callback fires on the UI thread right after the insert and
                            // before any upload, so success means only that the log was stored.
                            ThreadHelper.runOnUiThread { callback?.invoke(Result.successResult) }
                            // With the default threshold of 50, the insert that brings the stored
                            // count to 50 starts an upload.
                            if(hasEnoughLogs(this)) {
                                sendPendingLogs(context)
                            }
                        }
                    }
        }
    }

    /**
     * latency map 측정 결과 로그를 추가합니다.
     */
    fun addLatencyLog(context: Context, event: LogEvent) {
        // Works like add but skips the version logging and the callback, and tags the record with
        // log_source_type "global_latency_map".
        scope.launch {
            val logInfo = CommonLog.buildLogInfo(context)
            event.additionalParameters?.let { params ->
                for (key in params.keys()) {
                    val value = params.get(key)
                    logInfo.putIgnoreException(key, value)
                }
            }
            logInfo.putIgnoreException("log_source_type", "global_latency_map")
            val actionInfo = JSONObject()
            actionInfo.putIgnoreException("action_type", event.name)
            actionInfo.putIgnoreException("action_param", event.parameters)
            logInfo.putIgnoreException("action_info", actionInfo)

            val data = EncryptedLogData.factory.encrypt(context, logInfo.toString())
            val dao = LogRoomDatabase.instanceProvider.get(context).logDao()
            dao.insert(data)
            if (hasEnoughLogs(dao)) {
                sendPendingLogs(context)
            }
        }
    }

    /**
     * Reads minimumLogFireCount on every call, so a changed config value applies at once.
     */
    private fun hasEnoughLogs(dao: LogDao) =
            dao.count() >= minimumLogFireCount

    private fun sendPendingLogs(appContext: Context) {
        if(sendingLogs.get()) {
            Logger.d("sending log...")
            return
        }
        sendingLogs.set(true)

        val dao =
            LogRoomDatabase.instanceProvider.get(appContext).logDao()
        val logCount = dao.count()
        Logger.d("logCount($logCount)")
        // An empty store clears the flag before returning, so later calls can send again.
        if(logCount == 0){
            sendingLogs.set(false)
            return
        }

        while(true) {
            // Each pass asks the DAO for a batch sized by minimumLogFireCount; an empty batch ends
            // the loop.
            val logs = dao.loadLogs(minimumLogFireCount)
            if (logs.isEmpty()) {
                break
            }

            val logURL =
                Constants.get("log_url", "https://logs.example") + "/multiline/std_stove"

            // Entries whose decrypted text is not valid JSON are left out of the array, but they
            // are still deleted with their batch.
            val array = JSONArray().apply {
                logs.forEach {
                    try {
                        put(JSONObject(it.decrypt(appContext)))
                    } catch (e: JSONException) {}
                }
            }
            // 복호화된 로그가 없으면 전송 없이 저장소에서 정리합니다.
            if (array.length() != 0) {
                // The result counts as success only if the response body parses as JSON with
                // "result" equal to 200; a null response, a non-JSON body or any other code yields
                // ServerError 5001.
                val result = Network.performRequest(
                    appContext, Request(
                        logURL, HttpMethod.POST,
                        array.toString().toByteArray(Charsets.UTF_8),
                        "application/json"
                    ).setModule("Log").setVersion("2.6.1")
                )?.let { response ->
                        try {
                            val json =
                                JSONObject(response.body.toString(Charsets.UTF_8))

                            return@let if (json.getInt("result") == 200)
                                Result.successResult
                            else
                                Result(Domain, 5001, "ServerError")
                        } catch (e: JSONException) {}
                        return@let Result(Domain, 5001, "ServerError")
                    } ?: Result(Domain, 5001, "ServerError")
                // On failure the loop stops before the delete, so the batch stays stored and is
                // sent again by the next trigger.
                if (!result.isSuccessful) {
                    break
                }
            }
            // Reached after a successful post, or when no entry in the batch decrypted to valid
            // JSON.
            dao.delete(logs)
        }

        // Cleared once the loop ends so that the next add or flush can send again.
        sendingLogs.set(false)
    }

    /**
     * 플레이 타임 측정에 필요한 ActivityLifecycleCallback을 등록하고, 설정된 확률에 따라 latency map을 측정합니다.
     */
    @Keep
    @JvmStatic
    fun setLifecycleCallback(activity: Activity) {
        // The callbacks capture applicationContext, not the activity passed in.
        activity.run {
            val appContext = applicationContext
            application.registerActivityLifecycleCallbacks(object :
                    Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                }

                // The timer restarts only when the app returns from the background and a stored
                // token exists.
                override fun onActivityStarted(activity: Activity) {
                    if (inForeground) {
                        inForeground = false
                        val userInfo = getUserInfo(appContext)
                        val token = userInfo.optString("token")
                        if (token.isNotEmpty()) {
                            runPlayTimer(appContext)
                        }
                    }
                }

                // Destroying any activity reports the elapsed play time and stops the timer.
                override fun onActivityDestroyed(activity: Activity) {
                    requestPlayTime(appContext)
                    stopPlayTimer()
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                // Reports play time and marks the app as backgrounded only when Utils.isForeground
                // returns false.
                override fun onActivityStopped(activity: Activity) {
                    if(!Utils.isForeground(appContext)) {
                        inForeground = true;
                        requestPlayTime(appContext)
                        stopPlayTimer()
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityResumed(activity: Activity) {
                }
            })

            val latencyTracker = LatencyTracker()
            // The chance is a percentage: with the default 30, a draw from 1..100 of 30 or less
            // runs the measurement, so about three calls in ten do; 0 turns it off.
            val chance: Int = Constants.get("latency_map_chance", 30)
            if(chance != 0 && (1..100).random() <= chance){
                val wifiInfo = Utils.connectedWIFI(appContext)
                val url = Constants.get("latency_map_url", "http://latency-map.example")
                val r = Request(url, HttpMethod.GET).setModule("Log").setVersion("2.6.1")
                // startTime and the Wi-Fi info go to LatencyReporter along with the tracker.
                val startTime = System.currentTimeMillis()
                Network.performRequest(r,
                        LatencyReporter(latencyTracker, appContext, startTime, wifiInfo))
            }
        }
    }

    /**
     * SDK 버전 정보를 반환합니다.
     */
    @Keep
    @JvmStatic
    fun getSDKVersions(context:Context): JSONObject {
        // Reads the "version_android" preference as JSON and returns its "stove_sdk" object; a
        // missing preference, bad JSON or a missing key all give an empty object.
        try{
            val str = CommonLog.getPreferences(context)
                    .get(context, "version_android", null) ?: "{}"
            val json = JSONObject(str)
            return json.getJSONObject("stove_sdk")
        }catch (exception:Exception) {
        }
        return JSONObject()
    }

    /**
     * 로그를 즉시 서버에 전송합니다.
     */
    @Keep
    @JvmStatic
    fun flush(context:Context){
        scope.launch( ) {
            sendPendingLogs(context)
        }
    }

    private var cachedUserInfo: JSONObject? = null

    /**
     * UserInfo를 반환합니다.
     */
    @Keep
    fun getUserInfo(context:Context): JSONObject {
        // After the first read the value comes from the cache, which only setUserInfo replaces.
        if(cachedUserInfo == null) {
            val name: String? = CommonLog.getPreferences(context)
                    .get(context,"userInfo", null)

            if(name != null) {
                try {
                    cachedUserInfo = JSONObject(name)
                }catch (exception: JSONException){
                }
            }
            if(cachedUserInfo == null) {
                cachedUserInfo = JSONObject()
            }
        }
        return cachedUserInfo as JSONObject
    }

    /**
     * 사용자의 정보를 저장합니다.
     * 로그아웃 이후에는 빈 JSONObject를 넘겨줘야 합니다.
     * ex) Log.setUserInfo(context, JSONObject())
     */
    @Keep
    fun setUserInfo(context:Context, userInfo: JSONObject){
        // requestPlayTime runs before cachedUserInfo is replaced at 323, so pending play time is
        // reported with the previous user's token. A login over an existing user_id first closes
        // the old interval; a userInfo without a token (logout) just reports and stops.
        if(userInfo.has("token")){
            if(getUserInfo(context).has("user_id")){
                requestPlayTime(context)
                stopPlayTimer()
            }
            runPlayTimer(context)
        }else{
            requestPlayTime(context)
            stopPlayTimer()
        }
        cachedUserInfo = userInfo
        CommonLog.getPreferences(context)
                .put(context,"userInfo", userInfo.toString())
    }

    /**
     * 플레이 타임 전송 주기(초)를 반환합니다.
     */
    private fun getPlayTimeLimit():Int {
        // Clamps the period in seconds: 0 becomes 3932100, 30 becomes 60, 7200 becomes 3600, and
        // the default 1800 is kept.
        var limit:Int = Constants.get("play_time_sec", 1800)
        if(limit == 0) {
            limit = 3932100
        }else if(limit < 60) {
            limit = 60
        }else if(limit > 3600) {
            limit = 3600
        }
        return limit
    }

    /**
     * 플레이 타임을 서버에 전송합니다.
     * 시작 시간 이후 경과한 시간을 분 단위로 전송합니다.
     */
    private fun requestPlayTime(context:Context) {
        val token = getUserInfo(context).optString("token")
        if (token.isEmpty()) {
            return
        }
        val start = startTimeSec ?: return
        val now = Date().time / 1000
        // The integer division floors the elapsed time before rint, so 119 seconds gives 1 minute
        // and 59 seconds gives 0, which sends nothing.
        val time = Math.rint(((now - start)/60).toDouble()).toInt()
        if(time < 1){
            return
        }

        // Builds the body "play_time=…&transaction_id=…&game_id=…", with a fresh UUID on each
        // call.
        val args = mapOf<String, String>(
                "play_time" to time.toString(),
                "transaction_id" to UUID.randomUUID().toString(),
                "game_id" to Constants.get("service_id", "")
        ).entries.joinToString("&") { "${it.key}=${it.value}" }

        // The request runs on scope and its response is not checked.
        scope.launch( ) {
            var urlEndpoint:String = Constants.get("mega_gateway_url",
                    "https://api.example")
            val headers = mapOf( "Authorization" to "bearer $token" )

            Network.performRequest(
                    context, Request(urlEndpoint + "/game/v2.0/setgamelog",
                    HttpMethod.POST, args.toByteArray(Charsets.UTF_8),
                    headers = headers).setModule("Log").setVersion("2.6.1")
            )
        }
    }

    /**
     * play timer를 종료합니다.
     */
    private fun stopPlayTimer(){
        playTimerJob?.apply {
            cancel()
            playTimerJob = null
        }
        // Clearing the start time makes any later requestPlayTime a no-op until runPlayTimer runs
        // again.
        startTimeSec = null
    }

    /**
     * play timer를 초기화 및 생성합니다. 시작시 시작 시간을 기록합니다.
     * time시간마다 PlayTime을 게임시간과 함께 전송합니다.
     */
    private fun runPlayTimer(context:Context) {
        if(getPlayTimeLimit() < 0){
            return
        }
        // Cancels any running timer first, so only one timer job exists at a time.
        stopPlayTimer()
        playTimerJob = CoroutineScope(Dispatchers.Default).launch( ) {
            while(true) {
                // Each period starts by resetting the start time, so with the default 1800 each
                // report covers about 30 minutes.
                startTimeSec = Date().time / 1000
                delay(getPlayTimeLimit()*1000L)
                requestPlayTime(context)
            }
        }
    }

    fun observeLocalization(context: Context){
        // Each language change logs a non-custom event holding the ordinal of the current
        // language.
        LocalizationObserver.observe{
            add(context, LogEvent("Localization.setLanguage", null, null, null,
                JSONObject().put("language",
                    Localization.getLanguage(context).ordinal
                    ), isCustomAction = false ) )
        }
    }

    @Keep
    const val Domain = "com.fenvozo.log"
    @Keep
    const val UserIdKey = "user_id"
    @Keep
    const val TokenKey = "token"
    @Keep
    const val WorldKey = "world_id"
    @Keep
    const val CharacterNumberKey = "character_no"
    @Keep
    const val OauthTypeKey = "oauth_type"

    private val minimumLogFireCount: Int get() {
        var count = Constants.get("minimum_log_fire_count", 50);
        // Values outside 1..50 fall back to 50: for example, 0 or 80 become 50, while 10 is kept.
        if(count < 1 || count >= 51 ){
            count = 50
        }
        return count
    }
}
