/*
 * Exercises Push with the Firebase provider against the stub gateway. It covers token fetching
 * with and without a provider, registration of the push token checked against the server once a
 * day, push settings, and the read mark and link of a tapped notification. It also covers the
 * channel, the permission request and the re-registration set off by Auth.initialize, sign-in, a
 * language change and logout. Tests boot through started() and often signIn() from PushBoot;
 * signIn() clears the gateway's call log, so call counts start from there. settle() waits out
 * background calls before any check that something did not happen.
 */
package com.fenvozo.push.firebase

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.fenvozo.auth.Auth
import com.fenvozo.base.localization.Language
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.push.Push
import com.fenvozo.push.PushSettings
import com.google.firebase.messaging.FirebaseMessaging
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.gateway.PushRoutes
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Blocks until registerPush answers and returns its Result.
     */
    private fun register(context: Context, token: String) =
        await<Result> { done -> Push.registerPush(context, token, done) }

    /**
     * Takes any call that hands a (Result, PushSettings?) callback and returns its answer as a
     * pair.
     */
    private fun settings(call: ((Result, PushSettings?) -> Unit) -> Unit) =
        await<Pair<Result, PushSettings?>> { done -> call { r, s -> done(r to s) } }

    @Test
    fun providerIsSetAtStartAndTheTokenIsFetchedOrFailsWith50101() {
        val app = started()
        val firebase = Push.getProvider()
        assertTrue(firebase is Firebase)
        // Without a provider, fetchToken never calls back, even after settle() has waited for the
        // gateway to go quiet.
        Push.removeProvider()
        var answered = false
        Push.fetchToken(app) { _, _ -> answered = true }
        settle()
        assertFalse(answered)
        assertNull(Push.getProvider())

        Push.setProvider(firebase!!)
        val (result, token) = fetchToken(app)
        assertTrue(result.toString(), result.isSuccessful)
        assertFalse(token.isNullOrEmpty())
        // Setting unavailable makes the next token request fail, and the failure must come back in
        // the Firebase domain as FirebaseServerError. The finally block clears it so later fetches
        // get tokens again.
        FirebaseMessaging.unavailable = IOException("no Google services")
        try {
            val failed = fetchToken(app).first
            assertEquals(Firebase.Domain, failed.domain)
            assertEquals(Firebase.FirebaseServerError, failed.errorCode)
        } finally {
            FirebaseMessaging.unavailable = null
        }
    }

    @Test
    fun registerPushAsksTheServerOnceADayAndPutsWhatDiffers() {
        val app = signIn(started(), memberNumber = 41)
        // Selects the PUT calls to the recipients path whose body carries the given token.
        val puts = { token: String -> calls("PUT", RECIPIENTS).filter { it.json().optString("push_token") == token } }
        assertTrue(register(app, "token-a").isSuccessful)
        // The first registration asks the server once (one GET). With nothing held there, it PUTs
        // the token with the member's bearer token, push type F and the current language.
        assertEquals(1, calls("GET", RECIPIENTS).size)
        val put = puts("token-a").single()
        assertEquals("bearer token-41", put.header("authorization"))
        assertEquals("F", put.json().getString("push_type"))
        assertEquals(Localization.getLanguageString(app), put.json().getString("lang"))

        // the same day: the saved registration decides, the server is not asked
        assertTrue(register(app, "token-a").isSuccessful)
        // Repeating token-a sends nothing, while token-b differs from the saved token and is PUT
        // once; the GET count stays 1.
        assertTrue(register(app, "token-b").isSuccessful)
        assertEquals(1, calls("GET", RECIPIENTS).size)
        assertEquals(1, puts("token-a").size)
        assertEquals(1, puts("token-b").size)

        // another day: the server is asked; it holds the registration, so nothing is sent
        val prefs = app.getSharedPreferences("com.fenvozo.push.firebase", Context.MODE_PRIVATE)
        // Storing an old day under lastUpdateDay makes the next registration treat the daily
        // server check as due.
        prefs.put(app, "lastUpdateDay", "19990101")
        assertTrue(register(app, "token-b").isSuccessful)
        assertEquals(2, calls("GET", RECIPIENTS).size)
        assertEquals(1, puts("token-b").size)
        // and when the server has lost it, it is sent again
        prefs.put(app, "lastUpdateDay", "19990101")
        // Emptying the stub's recipients means the server no longer holds the registration, so the
        // third GET is followed by a second PUT of token-b.
        PushRoutes.recipients.clear()
        assertTrue(register(app, "token-b").isSuccessful)
        assertEquals(3, calls("GET", RECIPIENTS).size)
        assertEquals(2, puts("token-b").size)
    }

    @Test
    fun pushSettingsAreFetchedAndUpdated() {
        val app = signIn(started())
        // A member with no stored choices reads as PushSettings(false, false).
        assertEquals(PushSettings(false, false), settings { Push.fetchPushSettings(app, it) }.second)
        // Passing null for the second setting leaves it unchanged, so the update answers (true,
        // false) and a fresh fetch agrees.
        val (result, updated) = settings { Push.updatePushSettings(app, PushSettings(true, null), it) }
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(PushSettings(true, false), updated)
        assertEquals(PushSettings(true, false), settings { Push.fetchPushSettings(app, it) }.second)
        val get = calls("GET", "/stove-terms/v2.0/agree/select").last()
        // The settings request carries the device's country as nation and the configured
        // service_id 77.
        assertEquals(Locale.getDefault().country, get.query["nation"])
        assertEquals("77", get.query["service_id"])
    }

    @Test
    fun handleIntentMarksTheNotificationReadThenOpensItsLink() {
        val app = signIn(started())
        val token = fetchToken(app).second
        // The pid is split on colons into five parts. These go into the read mark as schedule,
        // game, world, country and language, together with the fetched push token. The link in L
        // is then opened with ACTION_VIEW.
        Push.handleIntent(app, Intent().putExtra("pid", "s1:game:w1:KR:ko").putExtra("L", "https://example.com/event"))
        waitUntil { calls("PUT", "/mobile-push/v1.0/notifications/read").isNotEmpty() }
        val read = calls("PUT", "/mobile-push/v1.0/notifications/read").single().json()
        assertEquals(listOf("s1", "game", "w1", "KR", "ko", token),
            listOf("schedule_id", "market_game_id", "world_id", "country", "language", "push_token").map { read.getString(it) })
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/event", opened.dataString)

        // a pid not of five parts is not marked; without a pid nothing is done
        Push.handleIntent(app, Intent().putExtra("pid", "s1:game:w1:KR").putExtra("L", "https://example.com/a"))
        Push.handleIntent(app, Intent().putExtra("L", "https://example.com/b"))
        settle()
        // The four-part pid still opens its link but sends no read mark, and the intent without a
        // pid starts nothing, so only one activity was started.
        assertEquals("https://example.com/a", shadowOf(app).nextStartedActivity.dataString)
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(calls("PUT", "/mobile-push/v1.0/notifications/read").isEmpty())
    }

    @Test
    fun afterInitializeTheChannelIsMadeAndSignInLanguageAndLogoutReRegister() {
        val activity = AppBoot.launcher()
        val app = started()
        // Auth.initialize on a launcher activity sets push up: it creates the Stove channel named
        // Notices and requests POST_NOTIFICATIONS with Firebase.RequestCode. Both are awaited
        // because they happen after the callback.
        assertTrue(await<Result> { done -> Auth.initialize(activity, done) }.isSuccessful)
        val manager = app.getSystemService(NotificationManager::class.java)!!
        waitUntil { manager.getNotificationChannel("Stove") != null && shadowOf(activity).lastRequestedPermission != null }
        assertEquals("Notices", manager.getNotificationChannel("Stove").name)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(Firebase.RequestCode, asked.requestCode)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())

        // signed in, a language change registers again; logging out deletes the token; signing in registers
        signIn(app, memberNumber = 43)
        Localization.setLanguage(app, Language.Korean)
        // The language change registers member 43 again with lang ko; the stub's recipients map is
        // keyed by the authorization header.
        waitUntil { PushRoutes.recipients["bearer token-43"]?.optString("lang") == "ko" }
        val token = PushRoutes.recipients.getValue("bearer token-43").getString("push_token")
        settle()
        Auth.logout(app)
        waitUntil { calls("DELETE", RECIPIENTS).isNotEmpty() }
        // Logout deletes by the token the last registration used, sent as push_token in the query.
        assertEquals(token, calls("DELETE", RECIPIENTS).first().query["push_token"])
        settle()
        assertNull(PushRoutes.recipients["bearer token-43"])
        signIn(app, memberNumber = 44)
        waitUntil { PushRoutes.recipients["bearer token-44"] != null }
        // Puts the language back to System once the test is done.
        Localization.setLanguage(app, Language.System)
    }

    @Test
    fun aGameThatAsksForThePermissionItselfStillGetsTheChannel() {
        val game = RuntimeEnvironment.getApplication()
        // With request_permission_disabled set in the app metadata, initialization still creates
        // the channel but requests no permission.
        shadowOf(game.packageManager).getInternalMutablePackageInfo(game.packageName).applicationInfo!!
            .metaData.putBoolean("com.fenvozo.push.request_permission_disabled", true)
        val activity = AppBoot.launcher()
        val app = started()
        assertTrue(await<Result> { done -> Auth.initialize(activity, done) }.isSuccessful)
        val manager = app.getSystemService(NotificationManager::class.java)!!
        waitUntil { manager.getNotificationChannel("Stove") != null }
        assertNull(shadowOf(activity).lastRequestedPermission)
    }
}
