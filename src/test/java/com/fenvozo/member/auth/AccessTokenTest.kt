/*
 * Tests of session state: logout and setAccessToken clearing and restoring the current token and
 * its refresh job, an in-place refresh, an expired token stopping the refresh timer, and signing
 * in again from a stored login history. Each test starts from MemberBoot.login, which resets the
 * gateway stub and signs in as a guest unless a provider is given.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.MemberRoutes

@RunWith(RobolectricTestRunner::class)
class AccessTokenTest {
    @Test
    fun logoutAndSetAccessTokenChangeTheSession() {
        val (activity, token) = MemberBoot.login()
        var notified = 0
        val observer = { notified++; Unit }
        AuthObserver.observe(observer)
        Auth.logout(activity)
        assertNull(Auth.accessToken)
        assertNull(Auth.tokenRefreshJob)
        Auth.setAccessToken(activity, token)
        assertEquals(token, Auth.accessToken)
        assertTrue(Auth.tokenRefreshJob!!.isActive)
        // Notifications arrive later, so it polls; at least two are expected, one from the logout
        // and one from setAccessToken.
        waitUntil { notified >= 2 }
        AuthObserver.remove(observer)
    }

    @Test
    fun refreshGivesTheGuestANewToken() {
        val (activity, token) = MemberBoot.login()
        val old = token.token
        val result = await<Result> { done -> token.refresh(activity, done) }
        assertTrue(result.toString(), result.isSuccessful)
        // refresh replaces the token string inside the same AccessToken object, which still
        // belongs to the same member.
        assertNotEquals(old, token.token)
        assertEquals(MemberRoutes.memberOf(token.token)!!.number, token.user.memberNumber)
    }

    @Test
    fun anExpiredTokenStopsTheRefreshTimerUntilARefresh() {
        val (activity, token) = MemberBoot.login()
        // Tokens issued from here expire at once, so the next refresh hands back one that is
        // already expired.
        MemberRoutes.expiresInMs = 0
        assertTrue(await<Result> { done -> token.refresh(activity, done) }.isSuccessful)
        // A call with the expired token fails with 40103, and the refresh job is then cleared.
        val expired = await<Result> { done -> Auth.withdraw(activity, done) }
        assertEquals(40103, expired.errorCode)
        waitUntil { Auth.tokenRefreshJob == null }
        MemberRoutes.expiresInMs = 3_600_000L
        assertTrue(await<Result> { done -> token.refresh(activity, done) }.isSuccessful)
        assertTrue(await<Result> { done -> Auth.withdraw(activity, done) }.isSuccessful)
    }

    @Test
    fun aLoginHistorySignsInAgainAndCanBeDeleted() {
        val (activity, token) = MemberBoot.login(MemberBoot.provider(mapOf("user_id" to "cy@mail.test", "password" to "pw")))
        Auth.logout(activity)
        // The history outlives logout and is found by the account's e-mail.
        val history = AccessToken.getLoginHistories(activity).first { it.email == "cy@mail.test" }
        val (result, again) = await<Pair<Result, AccessToken?>> { done -> history.login(activity) { r, t -> done(r to t) } }
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(token.user.memberNumber, again!!.user.memberNumber)
        assertEquals(again, Auth.accessToken)
        AccessToken.deleteLoginHistories(activity, listOf(history))
        assertTrue(AccessToken.getLoginHistories(activity).none { it.email == "cy@mail.test" })
    }
}
