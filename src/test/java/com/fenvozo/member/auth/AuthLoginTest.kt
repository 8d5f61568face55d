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
import org.robolectric.RuntimeEnvironment
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

@RunWith(RobolectricTestRunner::class)
class AuthLoginTest {
    @Test
    fun guestLoginSetsSavesAndAnnouncesTheToken() {
        var notified = false
        val observer = { notified = true }
        AuthObserver.observe(observer)
        val (_, token) = MemberBoot.login()
        assertTrue(token.user.isGuest)
        assertEquals(MemberRoutes.member(MemberBoot.Device)!!.number, token.user.memberNumber)
        assertEquals(token, Auth.accessToken)
        waitUntil { notified }
        AuthObserver.remove(observer)
        val stored = AccessToken.getAccessTokenFromStorage(RuntimeEnvironment.getApplication())!!
        assertEquals(token.token, stored.token)
    }

    @Test
    fun providerCredentialsAreSentEncryptedWithTheClientKey() {
        val (activity, token) = MemberBoot.login(MemberBoot.provider(mapOf("user_id" to "ann@mail.test", "password" to "pw-1")))
        val signIn = Gateway.calls.last { it.path == "/sign/v2.0/mobile/signin" }.json()
        assertNotEquals("ann@mail.test", signIn.getJSONObject("provider_data").getString("user_id"))
        assertEquals("pw-1", MemberRoutes.member("ann@mail.test")!!.password)
        assertEquals("ann@mail.test", token.user.providerUsers.single().email)
        val wrongPassword = MemberBoot.provider(mapOf("user_id" to "ann@mail.test", "password" to "pw-2"))
        val (wrong, none) = await<Pair<Result, AccessToken?>> { done -> Auth.login(activity, wrongPassword) { r, t -> done(r to t) } }
        assertEquals(40100, wrong.errorCode)
        assertNull(none)
    }
}
