/*
 * Robolectric tests of token upkeep against the stub Gateway, each starting from signedOut. They
 * cover refreshing a member and a guest token, the token refresh loop ending once the server
 * rejects the session, and the heartbeat loop stopping and restarting with the app's foreground
 * state.
 */
package com.fenvozo.auth

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process
import com.epicgames.ue4.GameActivity
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class AccessTokenTest {
    @Test
    fun refreshRenewsAMemberByItsRefreshTokenAndAGuestBySigningInAgain() {
        val activity = signedOut()
        val member = register(activity, newProvider()).second!!
        val old = member.token
        assertTrue(await<Result> { member.refresh(activity, it) }.isSuccessful)
        assertNotEquals(old, member.token)
        assertTrue(Gateway.calls.any { it.path == "/sign/v1.0/game/refresh" })

        val guest = register(activity, GuestProvider()).second!!
        // Cleared so single finds only the guest's sign-in, not the member's earlier calls.
        Gateway.calls.clear()
        assertTrue(await<Result> { guest.refresh(activity, it) }.isSuccessful)
        assertEquals("GUEST", Gateway.calls.single { it.path == "/sign/v1.0/game/signin" }.json().getString("provider_cd"))
    }

    @Test
    fun theRefreshLoopRunsWithTheTokenUntilTheSessionIsRejected() {
        val activity = signedOut()
        Auth.tokenRefreshPending = false
        assertTrue(await<Result> { Auth.initialize(activity, it) }.isSuccessful)
        val token = register(activity, newProvider()).second!!
        // Gives the refresh loop time to start before its state is checked.
        Thread.sleep(300)
        assertTrue(Auth.tokenRefreshJob!!.isActive)
        // a refresh token the server no longer knows: the session is rejected, the loop stops
        val stale = AccessToken(JSONObject(token.toJSONObject().toString()).put("refresh_token", "gone"))
        assertEquals(40103, await<Result> { stale.refresh(activity, it) }.errorCode)
        waitUntil { Auth.tokenRefreshJob == null }
    }

    @Test
    fun heartbeatRunsInTheForegroundOnly() {
        val launcher = signedOut()
        // A one-second heartbeat makes the 2.5 s wait span several beats.
        Gateway.settings.put("heartbeat_sec", 1)
        Auth.tokenRefreshPending = false
        assertTrue(await<Result> { Auth.initialize(launcher, it) }.isSuccessful)
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val activity = controller.get()
        // the heartbeat loop keeps running past its first beats
        Thread.sleep(2500)
        assertTrue(Auth.heartbeatJob!!.isActive)

        val processes = shadowOf(activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // Replaces the shadow ActivityManager's process list with a single entry for this process
        // at the given importance.
        fun importance(value: Int) = processes.setProcesses(listOf(RunningAppProcessInfo().apply { pid = Process.myPid(); importance = value }))
        // The importance is set before each lifecycle step. Stop then sees a cached process and
        // suspends the loop, and start sees a foreground one and restarts it.
        importance(RunningAppProcessInfo.IMPORTANCE_CACHED)
        controller.pause().stop()
        assertTrue(Auth.refreshSuspended)
        assertNull(Auth.heartbeatJob)
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        controller.start()
        assertTrue(!Auth.refreshSuspended)
        assertNotNull(Auth.heartbeatJob)
    }
}
