/*
 * Tests sign-in. A guest login makes the token current, stores it and notifies observers. A
 * provider login works only for a member who has joined: the credentials are encrypted in the
 * request and a wrong password is refused.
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
        // The guest member is created under the device id that MemberBoot sets as ANDROID_ID.
        assertEquals(MemberRoutes.member(MemberBoot.Device)!!.number, token.user.memberNumber)
        assertEquals(token, Auth.accessToken)
        waitUntil { notified }
        AuthObserver.remove(observer)
        // Read back from app storage, the saved token matches the current one.
        val stored = AccessToken.getAccessTokenFromStorage(RuntimeEnvironment.getApplication())!!
        assertEquals(token.token, stored.token)
    }

    @Test
    fun providerCredentialsAreSentEncryptedAndOnlyARegisteredMemberSignsIn() {
        val activity = MemberBoot.activity()
        assertTrue(MemberBoot.initialize(activity).isSuccessful)
        // Each call returns the result and the token that the login callback delivers.
        fun login(id: String, password: String) = await<Pair<Result, AccessToken?>> { done ->
            Auth.login(activity, MemberBoot.provider(mapOf("user_id" to id, "password" to password))) { r, t -> done(r to t) }
        }
        // an e-mail never registered, or none typed, is refused as an unregistered member
        for (id in listOf("ann@mail.test", "")) assertEquals(41007 to null, login(id, "pw-1").let { (r, t) -> r.errorCode to t })
        // Type 1 matches the default type of MemberBoot.provider.
        MemberRoutes.join(1, "ann@mail.test", "pw-1")
        val token = login("ann@mail.test", "pw-1").second!!
        val signIn = Gateway.calls.last { it.path == "/sign/v2.0/mobile/signin" }.json()
        // The sign-in body carries user_id, but not as the plain e-mail.
        assertNotEquals("ann@mail.test", signIn.getJSONObject("provider_data").getString("user_id"))
        assertEquals("ann@mail.test", token.user.providerUsers.single().email)
        val (wrong, none) = login("ann@mail.test", "pw-2")
        // A wrong password gives 40100 and no token.
        assertEquals(40100, wrong.errorCode)
        assertNull(none)
    }
}
