/*
 * Broadcasts to AlarmReceiver twice: the first time, with no main expansion file,
 * OBBDownloaderService must be started; after that file is written into obbDir, no service may be
 * started.
 */
package com.quaradex.wd.stove.google

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The downloader's alarm reaches the manifest's receiver, which starts the OBB download service while the expansion file is missing. */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    @Test
    fun alarmStartsTheDownloadServiceOnlyWhileTheExpansionFileIsMissing() {
        val app = AppBoot.providers()
        // Registers an external storage directory under the app's files before the receiver checks
        // for the expansion file.
        ShadowEnvironment.addExternalDir(app.filesDir.path + "/storage")
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java))
        // Idling the main looper delivers the broadcast, so onReceive has run before the started
        // services are read.
        ShadowLooper.idleMainLooper()
        assertEquals(OBBDownloaderService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // The name follows main.<version>.<package>.obb, here version 1.
        File(app.obbDir, "main.1.${app.packageName}.obb").apply { parentFile!!.mkdirs() }.writeText("obb")
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java))
        ShadowLooper.idleMainLooper()
        // The first service was already taken from the queue above, so null means this broadcast
        // started nothing.
        assertNull(shadowOf(app).nextStartedService)
    }
}
