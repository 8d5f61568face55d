package com.fenvozo.auth

import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.MemberRoutes

@RunWith(RobolectricTestRunner::class)
class UserTest {
    @Test
    fun aGuestLinksAMemberThenChannelsAndUnlinksThem() {
        val activity = signedOut()
        val guest = register(activity, GuestProvider()).second!!
        val guestNumber = guest.user.memberNumber
        val facebook = newProvider()
        // a guest becomes the member it links (join, then link_member)
        assertTrue(await<Result> { guest.user.link(activity, facebook, emptyList(), it) }.isSuccessful)
        val user = Auth.getAccessToken()!!.user
        assertEquals(listOf("FB"), user.providerUsers.map { it.code })
        assertEquals(MemberRoutes.member(facebook.map[Provider.UserIdKey]!!)!!.number, user.memberNumber)
        assertNotEquals(guestNumber, user.memberNumber)

        // a member links further channels (link_channel); one another user holds is refused
        val google = newProvider("GP", 9)
        assertTrue(await<Result> { user.link(activity, google, it) }.isSuccessful)
        assertEquals(listOf("FB", "GP"), Auth.getAccessToken()!!.user.providerUsers.map { it.code })
        val taken = newProvider("TW", 3)
        register(activity, taken)
        login(activity, facebook)
        val refused = await<Result> { Auth.getAccessToken()!!.user.link(activity, taken, it) }
        assertEquals(45011, refused.errorCode)
        assertEquals("TW", refused.userInfo!!["provider_cd"])

        assertTrue(await<Result> { Auth.getAccessToken()!!.user.unlink(activity, google, it) }.isSuccessful)
        assertEquals(listOf("FB"), Auth.getAccessToken()!!.user.providerUsers.map { it.code })
    }

    @Test
    fun theGameProfileIsKeptWithTheSession() {
        val activity = signedOut()
        val token = register(activity, newProvider()).second!!
        token.user.setGameProfile(activity, GameProfile(42L, "world-1"))
        token.user.gameProfile!!.setProperties(activity, JSONObject().put(GameProfile.LevelKey, 7))
        val stored = AccessToken.getAccessTokenFromStorage(activity)!!.user.gameProfile!!
        assertEquals(42L, stored.characterNumber)
        assertEquals("world-1", stored.world)
        assertEquals(7, stored.properties.getInt(GameProfile.LevelKey))
        assertEquals(42L, com.fenvozo.log.Log.getUserInfo(activity).getLong("character_no"))
    }
}
