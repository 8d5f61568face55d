/*
 * Drives Auth's heartbeat and token-refresh jobs through MemberBoot. One test starts them with a
 * one-second heartbeat setting. The other signs a member in, then stops and restarts an activity
 * while ActivityManager reports the process as cached. The assertions read Auth's shared fields
 * directly (heartbeatJob, tokenRefreshJob, refreshPaused), so each one depends on the lifecycle
 * callbacks having run before it.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The heartbeat and the token refresh, while the app is in front and when it comes back. */
@RunWith(RobolectricTestRunner::class)
class TimersTest {
    @Test
    fun theHeartbeatKeepsBeatingPastItsInterval() {
        // With a one-second interval, the 1500 ms sleep passes the first beat, so an active job
        // shows the heartbeat kept going past it.
        val activity = MemberBoot.activity("heartbeat_sec" to 1)
        assertTrue(MemberBoot.initialize(activity).isSuccessful)
        Thread.sleep(1500)
        assertTrue(Auth.heartbeatJob!!.isActive)
    }

    @Test
    fun theBackgroundPausesTheTimersAndTheReturnRefreshesTheToken() {
        val (activity, token) = MemberBoot.login()
        val old = token.token
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val process = ActivityManager.RunningAppProcessInfo().apply {
            pid = android.os.Process.myPid()
            // The process is reported as cached, so stopping the only started activity leaves the
            // app in the background.
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(manager).setProcesses(listOf(process))
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        screen.pause().stop()
        assertTrue(Auth.refreshPaused)
        assertNull(Auth.heartbeatJob)
        // the paused refresh timer stops at its next wake-up
        Auth.cancelTokenRefreshTimer()
        // Starting it again brings the app back: the refresh resumes, a new heartbeat job runs,
        // and the refreshed token differs from the one saved at sign-in.
        screen.start()
        assertFalse(Auth.refreshPaused)
        assertTrue(Auth.heartbeatJob!!.isActive)
        waitUntil { Auth.tokenRefreshJob?.isActive == true }
        assertNotEquals(old, Auth.accessToken!!.token)
    }
}
