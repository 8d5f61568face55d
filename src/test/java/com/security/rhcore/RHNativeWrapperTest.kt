package com.security.rhcore

import com.quaradex.wd.stove.google.AppBoot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The game's calls into the security engine (the stand-in library rhcore) and its alerts back. */
@RunWith(RobolectricTestRunner::class)
class RHNativeWrapperTest {
    private val alerts = mutableListOf<Pair<Int, String>>()

    @Test
    fun callsAndAlertsGoThroughTheLoadedLibrary() {
        val activity = AppBoot.launcher()
        // RhPreLoader loaded the library at the app's start without failing
        assertEquals(listOf("RH PreLoader Child"), ShadowLog.getLogsForTag("MobileGameSecurity-LOG").map { it.msg })
        val wrapper = RHNativeWrapper()
        assertTrue(wrapper.Start(activity, activity.assets, "game key", { code, msg -> alerts.add(code to msg) }))
        assertEquals(1, wrapper.GUS())
        assertTrue(wrapper.SUI("player1"))
        assertTrue(wrapper.Pause())
        assertEquals(2, wrapper.GUS())
        assertEquals("paused;user=player1", wrapper.GCS())
        assertTrue(wrapper.Resume())
        assertEquals(1, wrapper.GUS())
        assertTrue(alerts.isEmpty())

        // without a key the engine stops and alerts the listener; later calls alert that it is not started
        assertFalse(wrapper.Start(activity, activity.assets, "", { code, msg -> alerts.add(code to msg) }))
        assertFalse(wrapper.Pause())
        assertEquals(listOf(1 to "rhcore: no key", 2 to "rhcore: not started"), alerts)
        assertEquals(0, wrapper.GUS())
    }

    @Test
    fun withoutAListenerOnlyAnExitAlertShowsAToast() {
        val activity = AppBoot.launcher()
        val wrapper = RHNativeWrapper()
        assertFalse(wrapper.Start(activity, activity.assets, "", null))
        ShadowLooper.idleMainLooper()
        assertEquals("rhcore: no key", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        assertFalse(wrapper.Resume())
        ShadowLooper.idleMainLooper()
        assertNull(ShadowToast.getLatestToast())
    }
}
