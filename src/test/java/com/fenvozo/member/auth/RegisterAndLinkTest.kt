/*
 * Tests joining and linking with an e-mail provider. Register sends the agreed terms and extra
 * profile fields and gives a token, and a repeated register is refused. A guest linking a new
 * account moves the session to that member, and linking an account that already exists signs into
 * it. Members and their agreed terms are held by the gateway stub's MemberRoutes.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfService
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import com.quaradex.wd.stove.google.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

@RunWith(RobolectricTestRunner::class)
class RegisterAndLinkTest {
    private val account = mapOf("user_id" to "di@mail.test", "password" to "pw")

    @Test
    fun registerJoinsWithTheAgreedTermsOnceAndGivesAToken() {
        val activity = MemberBoot.activity()
        MemberBoot.initialize(activity)
        val terms = await<List<TermsOfServiceData>> { done -> TermsOfService.fetchForRegister(activity) { _, list -> done(list) } }
        // Every term offered for registration is agreed, so the member's agreed set should hold
        // each sequence.
        terms.forEach { it.isAgreed = true }
        // register sends birth at the top of the body and nation inside gds_info, and removes
        // birth from the provider's map.
        val provider = MemberBoot.provider(account + mapOf("birth" to "20000101", "nation" to "JP"))
        val (result, token) = await<Pair<Result, AccessToken?>> { done -> Auth.register(activity, provider, terms) { r, t -> done(r to t) } }
        assertTrue(result.toString(), result.isSuccessful)
        val member = MemberRoutes.member("di@mail.test")!!
        assertEquals(member.number, token!!.user.memberNumber)
        assertEquals(token, Auth.accessToken)
        assertEquals(terms.map { it.sequence }.toSet(), member.agreed)
        val body = Gateway.calls.last { it.path == "/mauth/v5/member" }.json()
        assertEquals("20000101", body.getString("birth"))
        assertEquals("JP", body.getJSONObject("gds_info").getString("nation"))
        assertFalse("birth" in provider.map)
        // The same provider, already joined, is refused with 10124.
        val again = await<Result> { done -> Auth.register(activity, provider, terms) { r, _ -> done(r) } }
        assertEquals(10124, again.errorCode)
    }

    @Test
    fun aGuestLinksANewAccountAgreeingToTheRequiredTerms() {
        val (activity, guest) = MemberBoot.login()
        // The overload without a terms list still leaves the new member with two agreed terms.
        val result = await<Result> { done -> guest.user.link(activity, MemberBoot.provider(account), done) }
        assertTrue(result.toString(), result.isSuccessful)
        val member = MemberRoutes.member("di@mail.test")!!
        assertEquals(member.number, Auth.accessToken!!.user.memberNumber)
        assertEquals(2, member.agreed.size)
    }

    @Test
    fun linkingAnAccountThatExistsSignsIntoIt() {
        val (activity, owner) = MemberBoot.login(MemberBoot.provider(account))
        Auth.logout(activity)
        val guest = await<AccessToken?> { done -> Auth.login(activity, GuestProvider()) { _, t -> done(t) } }!!
        assertTrue(guest.user.isGuest)
        // With an empty terms list the link signs into the existing member: the sign-in request
        // carries regist_flag 1, and the session ends up on the owner.
        val result = await<Result> { done -> guest.user.link(activity, MemberBoot.provider(account), emptyList(), done) }
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals("1", Gateway.calls.last { it.path == "/sign/v2.0/mobile/signin" }.json().getString("regist_flag"))
        assertEquals(owner.user.memberNumber, Auth.accessToken!!.user.memberNumber)
        // The path begins with a slash, so split gives an empty first element and index 2 is the
        // second segment.
        assertEquals("v5", Gateway.calls.last { it.path.endsWith("/link_account") }.path.split("/")[2])
    }
}
