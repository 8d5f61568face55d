package com.quaradex.wd.stove.google

import com.fenvozo.auth.ui.AuthUiActivity
import com.fenvozo.base.network.Network
import com.fenvozo.mobilegamesecurity.RhPreLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway

/** The app starts as Android starts it: the Application and providers of the manifest, then the launcher. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsFromItsManifest() {
        // the game as the platform has it registered: its config names the client and the service
        Gateway.settings.put("client_id", "security").put("service_id", "1")
        val activity = AppBoot.launcher()
        assertTrue(RuntimeEnvironment.getApplication() is RhPreLoader)
        // NetworkInitializer ran, so the request queue exists
        assertNotNull(Network.getRequestQueue())
        assertEquals("com.epicgames.ue4.GameActivity", activity.javaClass.name)
        assertTrue(activity.isResumed)
        // the game's part at start: Auth.initialize, then AuthUI.login opens the sign-in screen
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(AuthUiActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
