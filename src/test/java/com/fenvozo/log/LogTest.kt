/*
 * Robolectric tests of the log pipeline against the gateway stub. Events are stored encrypted in
 * the Room log table and sent as one JSON array batch once the fire count is reached, and a batch
 * whose send fails is kept. Other tests cover the play-time report that user info starts and
 * stops, the latency map, device info, and language and SDK version records. Every store read goes
 * through onLog, so it runs on the log's thread after queued work, and boot() empties the store
 * before each test.
 */
package com.fenvozo.log

import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Language
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.localization.LocalizationObserver
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import kotlinx.coroutines.launch
import okhttp3.OkHttp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class LogTest {
    private lateinit var app: Application
    /**
     * A getter, so each read takes the DAO for the app of the current test.
     */
    private val dao get() = LogRoomDatabase.instanceProvider.get(app).logDao()

    /** Runs [block] on the log's own thread, after what is queued there; what it throws, the test throws. */
    private fun <T> onLog(block: () -> T): T = await<kotlin.Result<T>> { done -> Log.scope.launch { done(runCatching(block)) } }.getOrThrow()

    /** This test's records; rows that another test's Application logged under its own key don't decrypt to JSON here. */
    private fun records() = onLog { dao.loadLogs(100).mapNotNull { runCatching { JSONObject(it.decrypt(app)) }.getOrNull() } }

    /**
     * Each matching call is one batch; its body is a JSON array with one object per record, in the
     * order they were added.
     */
    private fun batches() = Gateway.calls.filter { it.path == "/multiline/std_stove" }.map { JSONArray(it.text) }

    @Before
    fun boot() {
        app = AppBoot.providers()
        // Set before init and any logging, so device_id in batches and in device info reads
        // device-7.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        Gateway.reset()
        // The tests steer Log through these constants, such as log_url and minimum_log_fire_count,
        // so init has to succeed first.
        assertTrue(await<Result> { done -> Constants.init(app, app.packageName, "live", "1.0", done) }.isSuccessful)
        // records that other tests left are sent first
        Log.flush(app)
        assertEquals(0, onLog { dao.count() })
        // Drops the calls the leftover flush made, so batches() sees only this test's sends.
        Gateway.reset()
    }

    @Test
    fun addStoresEncryptedRecordsAndSendsABatchAtTheThreshold() {
        // With a threshold of 3, the two adds below stay in the store, and the third sends all
        // three in one batch and empties the store.
        Constants.constants.put("minimum_log_fire_count", 3)
        repeat(2) { i -> await<Result> { done -> Log.add(app, LogEvent("event$i", parameters = JSONObject().put("n", i), isCustomAction = false), done) } }
        // The row holds only ciphertext: the action type is absent from encryptedData, yet
        // records() finds it after decrypting.
        assertFalse(onLog { dao.loadLogs(1) }.single().encryptedData.contains("event0"))
        assertEquals(listOf("event0", "event1"), records().map { it.getJSONObject("action_info").getString("action_type") })
        assertTrue(batches().isEmpty())
        // The second argument ends up as action_category1 of custom_action_info.
        await<Result> { done -> Log.add(app, LogEvent("custom", "c1", simpleValue = 2f), done) }
        assertEquals(0, onLog { dao.count() })
        val batch = batches().single()
        assertEquals(3, batch.length())
        assertEquals("device-7", batch.getJSONObject(0).getString("device_id"))
        assertEquals("c1", batch.getJSONObject(2).getJSONObject("custom_action_info").getString("action_category1"))
    }

    @Test
    fun aFailedBatchIsKeptForTheNextFlush() {
        Log.add(app, LogEvent("kept"))
        // The gateway stub does not serve this address, so this flush's send fails.
        Constants.constants.put("log_url", "http://127.0.0.1:1")
        Log.flush(app)
        assertEquals(1, onLog { dao.count() })
        Constants.constants.put("log_url", Gateway.url)
        Log.flush(app)
        assertEquals(0, onLog { dao.count() })
        // An event given only its name is recorded under custom_action_info.
        assertEquals("kept", batches().single().getJSONObject(0).getJSONObject("custom_action_info").getString("action_type"))
    }

    @Test
    fun userInfoStartsAndStopsThePlayTimeReport() {
        Constants.constants.put("service_id", "g7")
        Log.setUserInfo(app, JSONObject().put("user_id", "u1").put("token", "tok1"))
        // The raw preference does not show the token, while reading through the get extension
        // gives the JSON back, so the stored value is encoded.
        assertFalse(CommonLog.getPreferences(app).getString("userInfo", "")!!.contains("tok1"))
        assertEquals("u1", JSONObject(CommonLog.getPreferences(app).get(app, "userInfo", null)!!).getString("user_id"))
        // the timer started; two and a half minutes pass
        val started = Log::class.java.getDeclaredField("startTimeSec").apply { isAccessible = true }
        waitUntil { started.get(Log) != null }
        // Backdated by 150 seconds; the report says play_time 2, so 150 / 60 = 2.5 is sent as
        // whole minutes, truncated to 2.
        started.set(Log, System.currentTimeMillis() / 1000 - 150)
        // Empty user info stops the timer and sends the report with the previous token as bearer
        // and service_id as game_id.
        Log.setUserInfo(app, JSONObject())
        val report = onLog { Gateway.calls.single { it.path == "/game/v2.0/setgamelog" } }
        assertEquals("bearer tok1", report.header("Authorization"))
        assertEquals("2", report.form()["play_time"])
        assertEquals("g7", report.form()["game_id"])
        assertNull(started.get(Log))
    }

    @Test
    fun lifecycleCallbackSendsTheLatencyMap() {
        Constants.constants.put("latency_map_chance", 100)
        await<JSONObject> { done -> CommonLog.makeDeviceInfoAsync(app, done) }
        Log.setLifecycleCallback(Robolectric.buildActivity(Activity::class.java).setup().get())
        var record: JSONObject? = null
        waitUntil { record = records().firstOrNull { it.optString("log_source_type") == "global_latency_map" }; record != null }
        val server = record!!.getJSONObject("action_info").getJSONObject("action_param").getJSONArray("server_info").getJSONObject(0)
        assertEquals("gateway", server.getString("platform"))
        assertTrue(server.getLong("result") >= 0)
        // getLong throws when the key is missing, so this line checks that the DNS timing is
        // present.
        assertNotNull(server.getJSONObject("latency_info").getJSONObject("dns_resolution").getLong("result"))
    }

    @Test
    fun deviceInfoReadsTheNetworkOperator() {
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // Device info splits this code: the first three digits become mcc and the rest mnc, so
        // 45008 gives 450 and 08.
        telephony.setNetworkOperator("45008")
        telephony.setNetworkOperatorName("KT")
        val info = await<JSONObject> { done -> CommonLog.makeDeviceInfoAsync(app, done) }
        assertEquals("450", info.getString("mcc"))
        assertEquals("08", info.getString("mnc"))
        assertEquals("KT", info.getString("carrier"))
        assertEquals("device-7", info.getString("device_id"))
        assertEquals(info.toString(), CommonLog.makeDeviceInfo().toString())
    }

    @Test
    fun languageChangesAndVersionsAreLogged() {
        Localization.setLanguage(app, Language.Korean)
        waitUntil { records().any { it.optJSONObject("action_info")?.optString("action_type") == "Localization.setLanguage" } }
        // back to System; this observer, the last, waits for the records the change logs
        await<Unit> { done -> LocalizationObserver.observe { Log.scope.launch { done(Unit) } }; Localization.setLanguage(app, Language.System) }
        // Each entry names a class and a property read as that SDK's version: OkHttp.VERSION for
        // okhttp, and Log's Domain, which the test expects to be its package name.
        val sdks = """[{"name":"Log","className":"com.fenvozo.log.Log","propertyName":"Domain"},
            {"name":"okhttp","className":"okhttp3.OkHttp","propertyName":"VERSION"}]"""
        Constants.constants.put("version_android", sdks)
        // Invoked as a function, it logs an MVP.version record whose 3rd_party_sdk object maps
        // each name to the value read.
        VersionLogger(app)()
        val versions = records().last { it.optJSONObject("custom_action_info")?.optString("action_type") == "MVP.version" }
            .getJSONObject("custom_action_info").getJSONObject("action_param")
        assertEquals(OkHttp.VERSION, versions.getJSONObject("3rd_party_sdk").getString("okhttp"))
        assertEquals("com.fenvozo.log", Log.getSDKVersions(app).getString("Log"))
        // unchanged versions are not logged again
        val count = onLog { dao.count() }
        VersionLogger(app)()
        assertEquals(count, onLog { dao.count() })
    }
}
