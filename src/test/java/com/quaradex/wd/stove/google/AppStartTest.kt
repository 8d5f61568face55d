package com.quaradex.wd.stove.google

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenvozo.auth.ui.startedUi
import com.fenvozo.base.network.Network
import com.fenvozo.mobilegamesecurity.RhPreLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        // the sign-in screen, opened as the launcher opens it, whether or not the sign-in UI's strings
        // have come yet: its title, hints and captions
        val screen = startedUi(activity).get()
        waitUntil { screen.supportFragmentManager.fragments.isNotEmpty() }
        val texts = screen.window.decorView.texts()
        texts.forEach { println("[sign-in] $it") }
        assertTrue(texts.toString(), texts.containsAll(listOf("Sign in to start the game", "E-mail", "Password", "Sign in", "Play as guest", "Register", "Find password")))
    }

    /** The texts a view shows on screen, a field's hint where it is empty. */
    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.ifEmpty { hint ?: "" }.toString()).filter { it.isNotEmpty() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
