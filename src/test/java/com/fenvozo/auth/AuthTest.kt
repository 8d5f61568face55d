package com.fenvozo.auth

import com.fenvozo.auth.operation.Operation
import com.fenvozo.auth.termsofservice.TermsOfService
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @Test
    fun initializeChecksMaintenanceUpdateAndConfig() {
        val activity = signedOut()
        val initialize = { Auth.tokenRefreshPending = false; await<Result> { Auth.initialize(activity, "1.0", it) } }
        Gateway.settings.put("maintenance_config", "{\"message\":\"down\"}")
        val maintenance = initialize()
        assertEquals(Auth.MaintenanceError, maintenance.errorCode)
        assertEquals("{\"message\":\"down\"}", maintenance.userInfo?.get("maintenance_config"))
        assertTrue(Gateway.calls.any { it.path == "/game/v2.0/mo/whitelist_user" })
        MemberRoutes.whitelist.add(Utils.getDeviceId(activity))
        Gateway.settings.put("update_config", JSONObject().put("update_type", "ENFORCE_UPDATE").toString())
        assertEquals(Auth.AppUpdateError, initialize().errorCode)
        Gateway.settings.put("update_config", JSONObject().put("update_type", "OPTIONAL").toString())
        val initialized = AtomicInteger()
        InitializeObserver.observe { initialized.incrementAndGet() }
        val result = initialize()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("OPTIONAL", JSONObject(result.userInfo!!["update_config"]!!).getString("update_type"))
        // the game version reaches the config request; observers hear of the success
        assertTrue(Gateway.calls.any { it.path.startsWith("/ssg/access/clients/sdk/1.0/") })
        waitUntil { initialized.get() == 1 }
        Gateway.settings.remove("client_id")
        assertEquals(Auth.AuthConfigurationError, initialize().errorCode)
    }

    @Test
    fun guestRegistersWithTermsLogsInAndOut() {
        val activity = signedOut()
        val terms = await<Pair<Result, List<TermsOfServiceData>>> { done ->
            TermsOfService.fetchForRegister(activity) { r, list -> done(r to list) }
        }.second.onEach { it.isAgreed = it.isRequired }
        val changes = AtomicInteger()
        val observer = { changes.incrementAndGet(); Unit }
        AuthObserver.observe(observer)
        val guest = GuestProvider()
        val (result, token) = await<Pair<Result, AccessToken?>> { done ->
            Auth.register(activity, guest, terms) { r, t -> done(r to t) }
        }
        assertTrue(result.toString(), result.isSuccessful)
        assertTrue(token!!.user.isGuest)
        assertEquals(token, Auth.getAccessToken())
        val member = MemberRoutes.member(guest.guestUuid)!!
        assertEquals(member.number, token.user.memberNumber)
        assertEquals(terms.filter { it.isRequired }.map { it.sequence }.toSet(), member.agreed)
        waitUntil { changes.get() > 0 }
        AuthObserver.remove(observer)

        // the stored uuid signs the guest in again; logging out forgets it (maintain_guest unset)
        val again = login(activity, GuestProvider().apply { loadGuestUuid(activity) })
        assertEquals(token.user.userId, again.second!!.user.userId)
        Auth.logout(activity)
        assertNull(Auth.getAccessToken())
        assertEquals(Operation.UnregisteredGUIDCode, login(activity, GuestProvider().apply { loadGuestUuid(activity) }).first.errorCode)
    }

    @Test
    fun providerRegistersAsMemberAndKeepsLoginHistory() {
        val activity = signedOut()
        val provider = newProvider()
        val (result, token) = register(activity, provider)
        assertTrue(result.toString(), result.isSuccessful)
        assertTrue(Gateway.calls.any { it.path == "/mauth/v5/member" })
        assertEquals("FB", token!!.user.providerUsers.single().code)
        Auth.logout(activity)
        assertTrue(login(activity, provider).first.isSuccessful)
        val history = AccessToken.getLoginHistories(activity).first()
        assertEquals(2, history.providerType)
        assertEquals(MemberRoutes.member(provider.map[Provider.UserIdKey]!!)!!.number, history.memberNumber)
        provider.map = provider.map + (Provider.PasswordKey to "wrong")
        assertEquals(43002, login(activity, provider).first.errorCode)

        // one-click: the history's refresh token signs in again
        Auth.logout(activity)
        val oneClick = await<Pair<Result, AccessToken?>> { done -> history.login(activity) { r, t -> done(r to t) } }
        assertTrue(oneClick.first.toString(), oneClick.first.isSuccessful)
        assertEquals(token.user.userId, Auth.getAccessToken()!!.user.userId)
        val current = AccessToken.getLoginHistories(activity).first()
        AccessToken.deleteLoginHistories(activity, listOf(current))
        assertFalse(AccessToken.getLoginHistories(activity).contains(current))
    }

    @Test
    fun accessTokenResultOfTheProviderIsUsedAsIs() {
        val activity = signedOut()
        val value = JSONObject().put("access_token", "at").put("expires_in", 3600000).put("refresh_token", "rt")
            .put("user", JSONObject().put("user_id", "guid-1"))
            .put("member", JSONObject().put("member_no", 5).put("account_type", 1).put("person_verify_yn", "Y").put("country_cd", "KR"))
        val (result, token) = login(activity, MapProvider("STOVE", 1, mapOf("access_token_result" to value.toString())))
        assertTrue(result.isSuccessful)
        assertEquals(5L, token!!.user.memberNumber)
        assertEquals("at", Auth.getAccessToken()!!.token)
        assertFalse(Gateway.calls.any { it.path.startsWith("/sign/") })
    }

    @Test
    fun accountStatesComeBackInUserInfo() {
        val activity = signedOut()
        val provider = newProvider()
        val token = register(activity, provider).second!!
        val member = MemberRoutes.member(provider.map[Provider.UserIdKey]!!)!!

        assertTrue(await<Result> { Auth.withdraw(activity, it) }.isSuccessful)
        assertNull(Auth.getAccessToken())
        val withdrawn = login(activity, provider).first
        assertEquals(44001, withdrawn.errorCode)
        assertNotNull(withdrawn.userInfo!!["withdraw_request_dt"])
        assertTrue(await<Result> { Auth.cancelWithdrawal(activity, withdrawn.userInfo!!["access_token"]!!, it) }.isSuccessful)

        member.state = 44000
        val dormant = login(activity, provider).first
        assertEquals("${member.number}", dormant.userInfo!!["member_no"])
        assertTrue(await<Result> { Auth.activateAccount(activity, member.number, dormant.userInfo!!["access_token"]!!, it) }.isSuccessful)
        assertTrue(login(activity, provider).first.isSuccessful)

        member.state = 43104
        val banned = JSONObject(login(activity, provider).first.userInfo!!["restrict"]!!)
        assertEquals("ban-${member.number}", banned.getString("banCd"))
        assertEquals("restricted: ban-${member.number}", banned.getString("message"))
        member.state = 43101
        assertEquals(Gateway.url, login(activity, provider).first.userInfo!!["url"])
        member.state = 0
        assertEquals(token.user.userId, login(activity, provider).second!!.user.userId)
    }

    @Test
    fun withGuidOffTheMemberBackEndAnswers() {
        val activity = signedOut(guid = false)
        val (result, token) = register(activity, newProvider("STOVE", 1))
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(token, Auth.getAccessToken())
        assertTrue(Gateway.calls.none { it.path.startsWith("/sign/v1.0/") })
        Auth.logout(activity)
        assertNull(Auth.getAccessToken())
        Auth.setAccessToken(activity, token!!)
        assertEquals(token.token, com.fenvozo.member.auth.Auth.accessToken!!.toJSONObject().getString("token"))
    }
}
