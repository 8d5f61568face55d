package com.fenvozo.push.firebase

import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Process
import com.fenvozo.log.Log
import com.fenvozo.push.Push
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class PushMessagingServiceTest {
    private val received = mutableListOf<Map<String, String>>()

    private fun app(importance: Int): Application {
        val app = signIn(started())
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null).also { it.importance = importance }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        Push.setMessageListener(app) { received.add(it) }
        return app
    }

    /** A message as Google Play services hands it on: to the service the manifest names for MESSAGING_EVENT. */
    private fun deliver(app: Application, vararg data: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        data.forEach { intent.putExtra(it.first, it.second) }
        Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create().startCommand(0, 1)
    }

    private fun notifications(app: Application) = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun typePPostsTheNotificationAndItsDismissalIsLogged() {
        val app = app(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        deliver(app, "pid" to "s1:game:w1:KR:ko", "T" to "Event", "M" to "Come%20back", "L" to "https://example.com/l",
            "I" to "${Gateway.url}/push/images/64x64.png", "expandImage" to "${Gateway.url}/push/images/256x128.png",
            "E" to JSONObject().put("link", "app://event/1").toString())
        waitUntil { notifications(app).isNotEmpty() }
        assertEquals("Come back", received.single()["M"])
        val notification = notifications(app).single()
        assertEquals("Event", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(256, (notification.extras.get(Notification.EXTRA_PICTURE) as Bitmap).width)
        assertEquals(FirebaseLayoutIds.layoutId, notification.contentView.layoutId)
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, click.component)
        assertEquals("s1:game:w1:KR:ko", click.getStringExtra("pid"))
        assertEquals("https://example.com/l", click.getStringExtra("L"))
        assertEquals("app://event/1", click.dataString)

        val dismiss = shadowOf(notification.deleteIntent).savedIntent
        Robolectric.buildService(PushEvent::class.java, dismiss).create().startCommand(0, 2)
        waitUntil {
            Log.flush(app)
            Thread.sleep(50)
            Gateway.calls.any { it.path == "/multiline/std_stove" && "Push.dismiss" in it.text && "s1:game:w1:KR:ko" in it.text }
        }
    }

    @Test
    fun inTheForegroundOnlyTheFlagLetsItShowAndTypeGNeverShows() {
        val app = app(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        deliver(app, "pid" to "f1", "T" to "Hello")
        waitUntil { received.size == 1 }
        settle()
        assertTrue(notifications(app).isEmpty())

        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        metaData.putBoolean("com.fenvozo.push.foreground_notification_enabled", true)
        try {
            deliver(app, "pid" to "f2", "T" to "Hello")
            waitUntil { notifications(app).size == 1 }
            deliver(app, "P" to "G", "pid" to "g1")
            waitUntil { received.size == 3 }
            settle()
            assertEquals(1, notifications(app).size)
        } finally {
            metaData.putBoolean("com.fenvozo.push.foreground_notification_enabled", false)
        }
    }
}
